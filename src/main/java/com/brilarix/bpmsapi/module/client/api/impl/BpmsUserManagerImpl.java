/*
 * Default user manager that passes the current user to LoginUserService.
 */
package com.brilarix.bpmsapi.module.client.api.impl;

import com.brilarix.bpmsapi.module.client.api.IBpmsUserManager;
import com.brilarix.bpmsapi.module.client.service.LoginUserService;

/**
 * 用户登录管理接口默认实现
 * 
 */
public class BpmsUserManagerImpl  implements IBpmsUserManager  {

    @Override
    public void setCurrentUser(String userID, String userName) {
        // Passes both values unchanged; nothing is checked here.
        LoginUserService.setCurrentUser(userID, userName); 
    }

}
