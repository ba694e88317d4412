package com.w4lle.library;

/**
 * Stand-in for NineGridView's NineGridAdapter (com.w4lle.library), which is not served:
 * UserLogViewAdapter only declares a field of this type and calls none of its members.
 */
public abstract class NineGridAdapter {
}
