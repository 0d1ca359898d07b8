/*
 * Holds the shared constants of the web office code: access and visibility flags, message types,
 * date ranges, request keys, shell command names, job and logout codes, table types and access
 * levels. Because they are fields of an interface, they are implicitly public, static and final,
 * and any class that implements Definition can use them without a prefix. Some groups are bit
 * flags that can be combined with OR; others are plain codes that are compared by equality.
 */
package com.telvitra.weboffice.util;

/**
 * this class hold all the definitions and macro for the program
 */
public interface Definition {
        
        /**
         * The non-zero USER_ACCESS values are distinct powers of two, so they can be combined,
         * e.g. FRIEND|GROUP = 6. USER_ACCESS_ALL is 0 and sets no bit, so a bit test against it
         * never matches.
         */
        public final static short USER_ACCESS_ALL = 0;
        public final static short USER_ACCESS_PUBLIC = 1;
        public final static short USER_ACCESS_GROUP = 2; //user's site/club members
        public final static short USER_ACCESS_FRIEND = 4;
        public final static short USER_ACCESS_PRIVATE = 8;
        public final static short USER_ACCESS_PENDING = 16;
        
        /**
         * The WEBHIT values are single bits (1, 2, 4, 8), so several kinds of hit can be held in
         * one mask.
         */
        public final static short WEBHIT_FRONT = 1;
        public final static short WEBHIT_ADMIN = 2;
        public final static short WEBHIT_MEMBER = 4;
        public final static short WEBHIT_ADMINIDLE = 8;
        
        
        /**
         * The TYPE values use only the bits from 0x1000 to 0x8000, so they can be ORed with a
         * small number held in the low twelve bits without clashing.
         */
        public final static int TYPE_INFO = 4096;
        public final static int TYPE_WARNING = 8192;
        public final static int TYPE_ERROR = 16384;
        public final static int TYPE_SERVER = 32768;
        /**
         * 61440 is 4096+8192+16384+32768 (0xF000), the union of the four TYPE bits above, so
         * ANDing with it keeps only the type part of a combined value.
         */
        public final static int TYPE_ALL = 61440;
        
        
        //display page include members types
        // these keys can be combined together
        public final static short INCLUDE_OWNERONLY = 1;
        /**
         * Each INCLUDE value is a separate bit, e.g. NOOWNER_MEMBERS|OWNER_MEMBERS = 6 selects
         * both groups.
         */
        public final static short INCLUDE_NOOWNER_MEMBERS = 2;
        public final static short INCLUDE_OWNER_MEMBERS = 4;
        public final static short INCLUDE_PREMIUM_MEMBERS = 8;
        public final static short INCLUDE_MEMBERONLY = 16;
        
        /**
         * The date-frame values run from 1 to 7 in sequence and are not bits, so they name one
         * range at a time and must be compared with ==, not combined.
         */
        public final static short DATEFRAME_TODAY = 1;
        public final static short DATEFRAME_YESTERDAY = 2;
        public final static short DATAFRAME_RESTOFWEEK = 3;
        public final static short DATAFRAME_ENTIREWEEK = 4;
        public final static short DATAFRAME_ONEMONTH = 5;
        public final static short DATAFRAME_TOMORROW = 6;
        public final static short DATAFRAME_ALL = 7;
        
        // Servlet's local request display parameters' key
        public final static String KEY_DISPLAYMESSAGE = "displaymessage";
        /**
         * These are plain lowercase strings used as map keys; changing one changes the key under
         * which a value is both stored and looked up.
         */
        public final static String KEY_DISPLAYLINK = "displaylink";
        public final static String KEY_COMPANYUSER = "companyuser";
        public final static String KEY_CUSTOMERINFO = "customerinfo";
        public final static String KEY_DOMAINNAME = "domainname";
        public final static String KEY_DOMAINNAMESHORT = "dn";
        public final static String KEY_SITENAME = "sitename";
        public final static String KEY_FILELOAD_ROOTDIR = "fileload-rootdir";
        public final static String KEY_FILELOAD_TEMPDIR = "fileload-tempdir";
        public final static String KEY_FILELOAD_WEBPAGEINFO = "fileload-webinfo";
        public final static String KEY_USERSESSION = "usersession";
        public final static String KEY_PRELOGININPUT = "prelogininput";
        public final static String KEY_PRELOGINOUTPUT = "preloginoutput";
        public final static String KEY_ERROR = "errormsg";
        
        
        // main background batch command
        public final static String BATCH_CREATEUSER = "createwebsite.sh ";
        /**
         * Most BATCH script names end with a space, so an argument can be appended directly, e.g.
         * BATCH_ADDDOMAIN + name gives "addomain.sh name".
         */
        public final static String BATCH_ADDDOMAIN = "addomain.sh ";
        public final static String BATCH_ADDHOSTS = "addvirtualhost.sh ";
        public final static String BATCH_ADDEMAILDOMAIN = "addemaildomain.sh ";
        public final static String BATCH_ADDEMAIL = "addmail.sh ";
        public final static String BATCH_ADDEMAILBOX = "addmailbox.sh ";
        public final static String BATCH_ADDEMAILFORWARD = "addmailforward.sh ";
        public final static String BATCH_REMOVEEMAIL = "rmmail.sh ";
        public final static String BATCH_CHANGEPASSWORD = "chgpdmail.sh ";
        
        
        public final static String BATCH_ADDFORWARDEMAIL = "addforwardmail.sh ";  // add forward emial to existing emailbox
        public final static String BATCH_REMOVEFORWARDEMAIL = "rmforwardmail.sh ";  // remove forward email, put back to real emailbox
        public final static String BATCH_REMOVEALLEMAIL = "rmallmail.sh ";
        public final static String BATCH_REMOVEEMAILDOMAIN = "rmemaildomain.sh ";
        public final static String BATCH_REMOVEVIRTUALHOST = "rmvirtualhost.sh ";
        public final static String BATCH_REMOVEDATABASE = "rmdatabase.sh ";
        
        // for backup
        public final static String BATCH_BACKUPDOMAIN = "backupdomain.sh ";
        public final static String BATCH_BACKUPDOMAINDB = "backupdomaindb.sh ";
        public final static String BATCH_BACKUPMAINDB = "backupmaindb.sh ";
        public final static String BATCH_BACKUPFILES = "backupfiles.sh";
        
        public final static String BATCH_CALCULATEDISK = "calculatedisk.sh ";
        public final static String BATCH_COPYTOFLASHDISK = "copytoflash.sh ";
        
        
        /**
         * These two are complete commands given as absolute paths with their argument already
         * included, with no trailing space.
         */
        public final static String BATCH_HTTPDRELOAD = "/etc/init.d/httpd reload";
        public final static String BATCH_EMAILRELOAD = "/etc/init.d/postfix reload";
        
        public final static String BATCH_UNPACK = "unpack.sh ";
        
        /**
         * The background job types are negative, which keeps them apart from any zero or positive
         * value stored in the same field.
         */
        public final static int BKJOBTYPE_RELOAD = -1;
        public final static int BKJOBTYPE_EMAIL = -2;
        public final static int BKJOBTYPE_TABLEUPDATE = -3;
        
        /**
         * The logout reasons are sequential codes from 1 to 5, each naming one way a session
         * ended.
         */
        public final static short LOGOUTTYPE_LOGOUT = 1;
        public final static short LOGOUTTYPE_TIMEOUT = 2;
        public final static short LOGOUTTYPE_BROWSERCLOSE = 3;
        public final static short LOGOUTTYPE_FORCESTOP = 4;
        public final static short LOGOUTTYPE_SHUTDOWN = 5;
        
        
        /**
         * Apart from PRIVATE (0) and PUBLIC (127), the ACCESSMODE values are the single bits 1 to
         * 64, so a byte can hold any mix of them.
         */
        public final static byte ACCESSMODE_PRIVATE = 0;
        /**
         * 127 is 0x7F, all seven flag bits at once and the largest value a byte can hold, so
         * PUBLIC contains every other mode.
         */
        public final static byte ACCESSMODE_PUBLIC = 127;
        public final static byte ACCESSMODE_LOGINUSER = 1;
        public final static byte ACCESSMODE_MYSITEMEMBER = 2;
        public final static byte ACCESSMODE_LOGINBUYER = 4; 
        public final static byte ACCESSMODE_MYSITECUSTOMER = 8;
        public final static byte ACCESSMODE_UNLOCKCODE = 64;
        public final static byte ACCESSMODE_CLUBMEMBER = 16;
        public final static byte ACCESSMODE_ONLYINMYSITE = 32;
        
        /**
         * The table types are sequential codes from 1 to 9, one for each kind of table, and are
         * not combined.
         */
        public final static byte TABLETYPE_MEMBER = 1;
        public final static byte TABLETYPE_PRODUCT = 2;
        public final static byte TABLETYPE_PROPERTY = 3;
        public final static byte TABLETYPE_CONFIG = 4;
        public final static byte TABLETYPE_COMPANY = 5;
        public final static byte TABLETYPE_WEBPAGE = 6;
        public final static byte TABLETYPE_FILESTORAGE = 7;
        public final static byte TABLETYPE_ONLINEMESSAGE = 8;
        public final static byte TABLETYPE_FILELIST = 9;
        
        
        // xml class string access level
        
        public final static byte ACCESSLEVEL_NEEDUSERLOGIN = 1;
        /**
         * The access levels are ordinary codes, 1 to 6 and then 10 and 11, not bits; the gap after
         * 6 means values cannot be assumed to be consecutive.
         */
        public final static byte ACCESSLEVEL_NEEDMEMBERLOGIN = 2;
        public final static byte ACCESSLEVEL_NEEDOWNERLOGIN = 3;
        public final static byte ACCESSLEVEL_LOGINNEEDMEMEBR = 4; 
        public final static byte ACCESSLEVEL_LOGINMEMBEREXPIRED = 5;
        public final static byte ACCESSLEVEL_LOGINNEEDOWNER = 6;
        public final static byte ACCESSLEVEL_NONEEDLOGIN = 10;
        public final static byte ACCESSLEVEL_LOGINMEETNEED = 11;
        
        
        
        
}
