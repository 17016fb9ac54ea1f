/*
 * Declares no methods; LoginAModelImpl implements it.
 */
package com.tortemex.fread.commonlib.model.inter;

public interface ILoginAModel {
}
