/*
 * Links a user to a related user by ID with a username, and builds itself as a Serializable.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

public class UserRelationInfo implements Serializable {

	public int RelationID = -1;
	public int UserID;
	public int RelatedID;
	public String Username;
	
	public static UserRelationInfo getInstance(boolean bEmpty)
	{
		UserRelationInfo uriInfo = new UserRelationInfo();
		// Utilities.emptyObject runs only when bEmpty is true.
		if ( bEmpty ) {
			Utilities.emptyObject(uriInfo);
		}
		return uriInfo;
	}
}
