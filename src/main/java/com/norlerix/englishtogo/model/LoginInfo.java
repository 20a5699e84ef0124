package com.norlerix.englishtogo.model;

import java.io.Serializable;

/**
 * Login result. EtgApplication.setAppLoginInfo treats retCode 0 as logged in and any other value
 * as failed. itsAccount holds the account data.
 */
public class LoginInfo implements Serializable
{
    private static final long serialVersionUID = 4443082253102950326L;
    public int retCode;
    public Account itsAccount;

    /**
     * @return the retCode
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * @param retCode
     *            the retCode to set
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * @return the itsAccount
     */
    public Account getItsAccount() {
        return itsAccount;
    }

    /**
     * @param itsAccount
     *            the itsAccount to set
     */
    public void setItsAccount(Account itsAccount) {
        this.itsAccount = itsAccount;
    }
}
