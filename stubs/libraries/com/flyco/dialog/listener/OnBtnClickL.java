// Stand-in for the FlycoDialog library: click on one of NormalDialog's buttons.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
