/*
 * Callback that passes a list of UserBean objects for the host to refresh with.
 */
package com.evroria.intf;

import com.evroria.http.response.UserBean;

import java.util.List;

public interface UserSelectorListener {
    void refreshActivity(List<UserBean> userBeanList);
}
