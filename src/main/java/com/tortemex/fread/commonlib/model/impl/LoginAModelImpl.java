/*
 * Implements ILoginAModel, which declares no methods, with an empty constructor.
 */
package com.tortemex.fread.commonlib.model.impl;

import com.tortemex.fread.commonlib.model.inter.ILoginAModel;

public class LoginAModelImpl implements ILoginAModel {

    public LoginAModelImpl() {

    }
}
