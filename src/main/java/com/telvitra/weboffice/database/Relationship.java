package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.MemberInfo;
import com.telvitra.weboffice.model.RelationshipInfo;
import com.telvitra.weboffice.util.Utilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Relationship is a data access class for the Relationship table.
 */
public class Relationship extends DataCenter{

    /**
     * The database table name  'Relationship'.
     */
    public static final String  TABLE_NAME      = "Relationship";

    //The all domain objects that have loaded.
    private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());

    /**
     * The member has been joined successfully.
     */
    public static final short JOINMEMBER_SUCCESSFUL = 0;
    /**
     * A new member has existing in the member's owner's member list.
     */
    public static final short JOINMEMBER_EXISTING = 1;
    /**
     * Unknow error has been generated when adding a new member.
     */
    public static final short JOINMEMBER_FAILED = 2;


    /**
     * No action for the member.
     */
    public static final byte   MEMBERTYPE_NOACTIONFORMEMBER = 0;
    /**
     * Memebr as the owner.
     */
    public static final byte   MEMBERTYPE_MEMBEROWNERSELF = 1;
    /**
     * Members under the owner, who have paid the membership fee.
     */
    public static final byte   MEMBERTYPE_MEMBEERWITHPAID = 2;
    /**
     * Members under the owner and who haven't paid for membership fee.
     */
    public static final byte   MEMBERTYPE_MEMBERBYAPPLIED = 3;
    /**
     * Members under the owner then a invitation has been sent to the member's email address.
     */
    public static final byte   MEMBERTYPE_MEMBEERBYINVITED = 4;
    /**
     * Members under the owner by the owner.
     */
    public static final byte   MEMBERTYPE_MEMBEROWNERADDED = 9;
    /**
     * An new applied member for the owner, has waited for owner approval.
     */
    public static final byte   MEMBERTYPE_APPLYWAITAPPROVE = 10;
    /**
     * An invite has sent to the member email which has not accepted yet.
     */
    public static final byte   MEMBERTYPE_INVITEWAITACCEPT = 11;
    /**
     * A member is waiting for the payment.
     */
    public static final byte   MEMBERTYPE_APPLYWAITPAY = 12;

    /**
     * Instantiate a Relationship instance.
     */
    public Relationship() {
    }
    /**
     * Add a new member for the existing member, or update the relationship if it already exists.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the ownerID in the relationship table.
     * @param nMemberId, the memberID.
     * @param nType is the relationship type.
     * @param sExpiredDate is the expired date of the member, null is ignored.
     *
     * @return JOINMEMBER_SUCCESSFUL if successful, otherwise JOINMEMBER_FAILED.
     */
    public int joinMember(String sDomainName, int nOwnerId, int nMemberId, byte nType, String sExpiredDate) {
        //check if the member already exists or not.
        String  sSelectSql = "select count(*) from Relationship where OwnerID="+nOwnerId + " and MemberID="+nMemberId;
        int     nRet = JOINMEMBER_FAILED;

        // An existing owner and member pair is updated rather than inserted, so calling again for
        // the same pair changes that row instead of adding one.
        if (getTotal(sDomainName, sSelectSql) > 0)
        {
            // Success here means at least one row was updated.
            if(updateItem(sDomainName, nOwnerId, nMemberId, nType, sExpiredDate)>0)
                nRet = JOINMEMBER_SUCCESSFUL;
            else
                nRet = JOINMEMBER_FAILED;
        }
        else
        {
            // JOINMEMBER_EXISTING is never returned from this method; an existing pair takes the
            // update branch instead.
            nRet = inertItem(sDomainName, nOwnerId, nMemberId, nType, sExpiredDate);
        }

        //manages the cache.
        if(nRet == JOINMEMBER_SUCCESSFUL)
            m_hmAllDomain.remove(sDomainName+"-"+nOwnerId);
        return nRet;
    }
    /**
     * Add a new record into the relationship table.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the ownerID in the relationship table.
     * @param nMemberId, the memberID.
     * @param nType is the relationship type.
     * @param sExpiredDate is the expired date of the member, null is ignored.
     *
     * @return JOINMEMBER_SUCCESSFUL if successful, otherwise JOINMEMBER_FAILED.
     */
    public int inertItem(String sDomainName, int nOwnerId, int nMemberId, byte nType, String sExpiredDate) {
        //insert a record to new relationship.
        RelationshipInfo  info = RelationshipInfo.getInstance(true);
        info.OwnerID = nOwnerId;
        info.MemberID = nMemberId;
        info.Type = nType;
        // Without sExpiredDate, ExpiredDate keeps the value that getInstance gave it.
        if(sExpiredDate!=null)
            info.ExpiredDate = sExpiredDate;

        //adds the record to the database table.
        if(setItem(sDomainName, info, Relationship.TABLE_NAME, null, true))
            return JOINMEMBER_SUCCESSFUL;
        else
            return JOINMEMBER_FAILED;
    }
    /**
     * Get a relationship record.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the ownerID in the relationship table.
     * @param nMemberId, the memberID.
     *
     * @return a RelationshipInfo object, if the relationship exists, otherwise null is returned.
     */
    public RelationshipInfo getItem(String sDomainName, int nOwnerId, int nMemberId) {
        String  sSql = "select * from Relationship where OwnerID="+nOwnerId + " and MemberID="+nMemberId;
        RelationshipInfo  info = (RelationshipInfo)getItem(sDomainName, sSql, new RelationshipInfo());

        return info;
    }
    /**
     * Update a record of the relationship table.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the ownerID in the relationship table.
     * @param nMemberId, the memberID.
     * @param nType is the relationship type.
     * @param sExpiredDate is the expired date of the member, if it is null, it will not be updated.
     *
     * @return The number of records in the database that have been updated.
     */
    public int updateItem(String sDomainName, int nOwnerId, int nMemberId, byte nType, String sExpiredDate) {
        String  sUpdateSql = "update Relationship set ";
        //the type is only updated when specified.
        if(nType>0) {
            // Setting a type also sets CreateDate to now. getAllMemberIds orders by CreateDate, so
            // this member moves to the end of that list.
            sUpdateSql += "Type="+nType;
            sUpdateSql += ",CreateDate='"+Utilities.getTodayDateTime()+"'";
        }

        // Type 0 and negative types are never written. The comma is added only when a Type clause
        // precedes this one, so the clauses stay correctly separated.
        if(sExpiredDate!=null) {
            if(nType>0)
                sUpdateSql += ",";
            //a full date sets the expiry at the end of that day, anything shorter clears it.
            if(sExpiredDate.length()>=10)
                sUpdateSql += "ExpiredDate='" + sExpiredDate + " 23:59:59'";
            else
                sUpdateSql += "ExpiredDate=null";
        }

        // If nType is not positive and sExpiredDate is null, no column follows "set".
        sUpdateSql +=" where OwnerID="+nOwnerId + " and MemberID="+nMemberId;

        int nRet = super.updateItem(sDomainName, sUpdateSql);

        return nRet;
    }
    /**
     * remove the member information from the cache if an update is made.
     *
     * @param sDomainName is domain name.
     * @param nMemberId is member id.
     */
    public void removeCache(String sDomainName, int nMemberId) {
        // getInfoList embeds the member's name and email in every owner's cached list. Each owner
        // that lists this member has its entry dropped.
        String  sSql = "select OwnerID from Relationship where MemberID="+nMemberId;
        String  sIds = getIDs(sDomainName, sSql);
        if(sIds==null || sIds.length()==0)
            return;
        // getIDs is split on commas here, giving one cache key per owner id.
        String arId[] = sIds.split(",");
        for(int i=0;i<arId.length;i++)
            m_hmAllDomain.remove(sDomainName+"-"+arId[i]);
    }

    /**
     * Removes the specified relastionship from the database table.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the owner id in the relationship table.
     *
     * @return the number of items have been removed.
     */
    public int deleteItem(String sDomainName, int nOwnerId) {
        String  sDeleteSql = "delete from Relationship where OwnerID="+nOwnerId;
        int     nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet>0)
            m_hmAllDomain.remove(sDomainName+"-"+nOwnerId);
        return nRet;
    }
    /**
     * Removes all relationships in which the id is the owner or the member.
     *
     * @param sDomainName is domain name.
     * @param nId is the owner or member id in the relationship table.
     *
     * @return the number of items have been removed.
     */
    public int deleteAllItem(String sDomainName, int nId) {
        // Only the cache entry keyed by nId is cleared.
        String  sDeleteSql = "delete from Relationship where OwnerID="+nId+" or MemberID="+nId;
        int     nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet>0)
            m_hmAllDomain.remove(sDomainName+"-"+nId);
        return nRet;
    }
    /**
     * Revoke a member from the owner's member list.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the owner's id.
     * @param nMemberId, the member id to be revoked.
     *
     * @return the number of items have been removed.
     */
    public int removeMember(String sDomainName, int nOwnerId, int nMemberId) {
        //delete the relationship.
        String  sDeleteSql = "delete from Relationship where OwnerID="+nOwnerId+" and MemberID="+nMemberId;
        int     nRet = deleteItem(sDomainName, sDeleteSql);
        if(nRet>0)
            m_hmAllDomain.remove(sDomainName+"-"+nOwnerId);
        return nRet;
    }
    /**
     * Gets all the member id in corresponding to the ownerID parameter.
     *
     * @return A string of the member ids.
     */
    public String getAllMemberIds(String sDomainName, int nOwnerId) {
        // Members come back oldest first by CreateDate.
        String  sSql = "select MemberID FROM "+Relationship.TABLE_NAME+" where OwnerID="+nOwnerId+" order by CreateDate asc";

        return getIDs(sDomainName, sSql);
    }
    /**
     * Gets all the owner ids for a member id.
     *
     * @param sDomainName is domain name.
     * @param nMemberId is the member id in the relationship table.
     *
     * @return A string of the owner ids.
     */
    public String getAllOwnerIds(String sDomainName, int nMemberId) {
        String  sSql = "select OwnerID FROM "+Relationship.TABLE_NAME+" where MemberID="+nMemberId;

        return getIDs(sDomainName, sSql);
    }
    /**
     * Retrieve the members who are not relating to the specified owner, for the purpose of adding new
     * member to the associating member.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId, an ownerID.
     * @param sQuery is the query information for searching users.
     * @param nPage is the page which is from 0 to ...
     * @param nMaxPerPage is the number of items on each page, -1 is ignored.
     *
     * @return a list of corresponding MemberInfor, otherwise null is returned.
     */
    public List searchUsers(String sDomainName, int nOwnerId, String sQuery, int nPage, int nMaxPerPage)
    {
        //retrieves the members not yet related to the owner from the 'Member' table.
        StringBuffer  sbSql = new StringBuffer();
        // The owner and everyone already related to the owner are excluded. sQuery is appended as
        // a raw SQL condition joined with "and", so it must be a complete condition on Member
        // columns.
        sbSql.append("select * from Member where MemberID<>"+nOwnerId);
        if(sQuery!=null && sQuery.length()>0)
            sbSql.append(" and "+sQuery);
        sbSql.append(" and MemberID not in (select MemberID from "+Relationship.TABLE_NAME+" where OwnerID="+nOwnerId+")");
        //computes the first row of the requested page.
        int nStartRow = 0;
        // Pages are zero-based, e.g. page 2 with 20 per page starts at row 40. When nMaxPerPage is
        // not positive, paging is off and the start row stays 0.
        if(nMaxPerPage>0)
            nStartRow = nPage*nMaxPerPage;

        // Results are sorted by FirstName ascending.
        return getList(sDomainName, sbSql.toString(), "FirstName", "ASC", nStartRow, nMaxPerPage, false, MemberInfo.class);
    }

    /**
     * Gets the relationships of an owner, with the member's name and email.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is the ownerID of the relationship table to retrieve.
     *
     * @return a list of RelationshipInfo objects.
     */
    public static List getInfoList(String sDomainName, int nOwnerId) {
        //gets the relationships of the owner from the cache.
        List ltArray = (List)m_hmAllDomain.get(sDomainName+"-"+nOwnerId);
        // Unlike Product.getAll, an empty list is cached and reused here. Only null triggers a
        // query.
        if (ltArray == null)
        {
            //constructs the SQL statement to retrieve the relationships joined with the member information.
            String  sSql = "select b.*,a.FirstName as m_FirstName,a.LastName as m_LastName, a.EMail as m_EMail from "+Relationship.TABLE_NAME+" as b, Member as a where a.MemberID=b.MemberID and b.OwnerID="+nOwnerId;
            //constructs the data access data object to retrieve the information
            //from the databases.
            DataCenter             db = new DataCenter();
            //retrieves the information to an array for the application.
            ltArray = db.getList(sDomainName, sSql, false, RelationshipInfo.class);
            //keep the relationships in cache.
            m_hmAllDomain.put(sDomainName+"-"+nOwnerId, ltArray);
        }
        // The join is an inner join, so relationships whose MemberID has no Member row are left
        // out. The member's name and email arrive in the m_ aliased columns.
        return ltArray;
    }
    /**
     * Gets a RelationshipInfo object of an owner and a member.
     *
     * @param sDomainName is domain name.
     * @param nOwnerId is a OwnerID in the Relationship table.
     * @param nMemberId is a MemberID in the Relationship table.
     *
     * @return A RelationshipInfo object is returned if it is found, otherwise a null is returned.
     */
    public static RelationshipInfo getInfo(String sDomainName, int nOwnerId, int nMemberId) {
        //gets all the relationships of the owner.
        List   ltArray = getInfoList(sDomainName, nOwnerId);
        //find out the item whose MemberID is equal to the provided memberID parameter.
        for (int i=0; i<ltArray.size(); i++)
        {
            RelationshipInfo  rsInfo = (RelationshipInfo)ltArray.get(i);
            // The first relationship with this MemberID is returned.
            if (rsInfo.MemberID == nMemberId)
                return rsInfo;
        }
        //not found, so none is returned.
        return null;
    }
}
