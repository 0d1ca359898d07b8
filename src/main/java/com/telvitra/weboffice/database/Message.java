package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MessageInfo;

/**
 * Messages between members. OwnerStatus holds who has removed a message:
 * bit 1 its sender, bit 2 its receiver; it is deleted when both have.
 */
public class Message extends DataCenter
{
    public static final String TABLE_NAME = "Message";
    private static final int REMOVED_BYSENDER = 1;
    private static final int REMOVED_BYRECEIVER = 2;

    // The new MessageID (the row count for an update), -1 on error
    public int addItem(String sDomainName, MessageInfo info, boolean bAdd)
    {
        String sCondition = null;
        if (!bAdd)
            sCondition = "MessageID=" + info.MessageID;
        int nId = setItem2(sDomainName, info, TABLE_NAME, sCondition, bAdd);
        if (nId > 0 && bAdd)
            info.MessageID = nId;
        return nId > 0 ? nId : -1;
    }

    public boolean readMessage(String sDomainName, int nMessageID)
    {
        return updateItem(sDomainName, "update " + TABLE_NAME + " set ReadFlag=1 where MessageID=" + nMessageID) > 0;
    }

    // Removes the message for the member nMemberID as its receiver (nSide 2), its sender (nSide 1) or either (-1)
    public boolean cleanItem(String sDomainName, int nMessageID, int nMemberID, int nSide)
    {
        int nRet = 0;
        String sUpdateSql = "update " + TABLE_NAME + " set OwnerStatus=OwnerStatus|";
        if (nSide != REMOVED_BYSENDER)
            nRet += Math.max(updateItem(sDomainName, sUpdateSql + REMOVED_BYRECEIVER + " where MessageID=" + nMessageID
                + " and ReceiverID=" + nMemberID), 0);
        if (nSide != REMOVED_BYRECEIVER)
            nRet += Math.max(updateItem(sDomainName, sUpdateSql + REMOVED_BYSENDER + " where MessageID=" + nMessageID
                + " and SenderID=" + nMemberID), 0);
        if (nRet > 0)
            deleteItem(sDomainName, "delete from " + TABLE_NAME + " where MessageID=" + nMessageID + " and (OwnerStatus="
                + (REMOVED_BYSENDER | REMOVED_BYRECEIVER) + " or ReceiverID<=0)");
        return nRet > 0;
    }

    // The messages the receiver has not removed
    public static String getReceiverCondition()
    {
        return "(OwnerStatus&" + REMOVED_BYRECEIVER + ")=0";
    }

    // The messages the sender has not removed
    public static String getSenderCondition()
    {
        return "(OwnerStatus&" + REMOVED_BYSENDER + ")=0";
    }
}
