package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MessageInfo;

/**
 * Trade leads posted to the public message board: messages without a receiver.
 */
public class PostMessage extends DataCenter
{
    public int addItem(String sDomainName, MessageInfo info, boolean bAdd)
    {
        info.ReceiverID = 0;
        Message db = new Message();
        int nRet = db.addItem(sDomainName, info, bAdd);
        setLastError(db.getLastErrorNo(), db.getLastError());
        return nRet;
    }
}
