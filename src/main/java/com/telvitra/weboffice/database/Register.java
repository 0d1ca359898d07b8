package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.CompanyInfo;

/**
 * Class Register is a data access class.
 */
public class Register extends DataCenter {

    /**
     * The default user character which will get all the privileges.
     */
    public static final String  DEFAULT_USER    = "admin";
    /**
     * The default priviliges that will be granted to a new register company.
     */
    public static final long    DEFAULT_FLAG    = 65535L;

    /**
     * Instantiate a Register instance.
     */
    public Register() {
    }
    /**
     * Registers a company; currently not supported.
     *
     * @param ci is the company info to add/update.
     * @param sPassword is the member password.
     *
     * @return always false.
     */
    public boolean setCompany(CompanyInfo ci, String sPassword) {
        return false;
    }

}
