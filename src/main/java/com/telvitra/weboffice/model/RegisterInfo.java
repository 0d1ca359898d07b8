/*
 * Holds one registered user account as public fields in lower-case underscore form, built through
 * BasicInfo's generic factory. It covers the id, an active flag, username and password, session
 * and visit data, registration, rank, post and private-message counts, display preferences,
 * permission flags, the avatar, contact handles, signature, profile text, and activation and
 * new-password keys.
 */
package com.telvitra.weboffice.model;

/**
 * The flag fields (user_active, user_viewemail, user_allowhtml and the other allow and notify
 * fields) are shorts, not booleans, so they take numbers. Times such as user_session_time,
 * user_lastvisit, user_regdate and user_emailtime are ints rather than the date strings of the
 * other models, so they cannot be copied across without a conversion. user_timezone is a float, so
 * fractional offsets such as 5.5 fit. user_rank and user_posts are ints, while user_level and
 * user_style are shorts. Every field starts at 0 or null, including user_id.
 */
public class RegisterInfo extends BasicInfo
{
	/** user_id */
	public int                             user_id                 = 0;

	/** user_active */
	public short                           user_active             = 0;

	/** username */
	public String                          username                = null;

	/** user_password */
	public String                          user_password           = null;

	/** user_session_time */
	public int                             user_session_time       = 0;

	/** user_session_page */
	public int                             user_session_page       = 0;

	/** user_lastvisit */
	public int                             user_lastvisit          = 0;

	/** user_regdate */
	public int                             user_regdate            = 0;

	/** user_level */
	public short                           user_level              = 0;

	/** user_posts */
	public int                             user_posts              = 0;

	/** user_timezone */
	public float                           user_timezone           = 0;

	/** user_style */
	public short                           user_style              = 0;

	/** user_lang */
	public String                          user_lang               = null;

	/** user_dateformat */
	public String                          user_dateformat         = null;

	/** user_new_privmsg */
	public short                           user_new_privmsg        = 0;

	/** user_unread_privmsg */
	public short                           user_unread_privmsg     = 0;

	/** user_last_privmsg */
	public int                             user_last_privmsg       = 0;

	/** user_emailtime */
	public int                             user_emailtime          = 0;

	/** user_viewemail */
	public short                           user_viewemail          = 0;

	/** user_attachsig */
	public short                           user_attachsig          = 0;

	/** user_allowhtml */
	public short                           user_allowhtml          = 0;

	/** user_allowbbcode */
	public short                           user_allowbbcode        = 0;

	/** user_allowsmile */
	public short                           user_allowsmile         = 0;

	/** user_allowavatar */
	public short                           user_allowavatar        = 0;

	/** user_allow_pm */
	public short                           user_allow_pm           = 0;

	/** user_allow_viewonline */
	public short                           user_allow_viewonline   = 0;

	/** user_notify */
	public short                           user_notify             = 0;

	/** user_notify_pm */
	public short                           user_notify_pm          = 0;

	/** user_popup_pm */
	public short                           user_popup_pm           = 0;

	/** user_rank */
	public int                             user_rank               = 0;

	/** user_avatar */
	public String                          user_avatar             = null;

	/** user_avatar_type */
	public short                           user_avatar_type        = 0;

	/** user_email */
	public String                          user_email              = null;

	/** user_icq */
	public String                          user_icq                = null;

	/** user_website */
	public String                          user_website            = null;

	/** user_from */
	public String                          user_from               = null;

	/** user_sig */
	public String                          user_sig                = null;

	/** user_sig_bbcode_uid */
	public String                          user_sig_bbcode_uid     = null;

	/** user_aim */
	public String                          user_aim                = null;

	/** user_yim */
	public String                          user_yim                = null;

	/** user_msnm */
	public String                          user_msnm               = null;

	/** user_occ */
	public String                          user_occ                = null;

	/** user_interests */
	public String                          user_interests          = null;

	/** user_actkey */
	public String                          user_actkey             = null;

	/** user_newpasswd */
	public String                          user_newpasswd          = null;

	/**
	 * Passes RegisterInfo.class to BasicInfo's generic factory and casts the result; what bInitial
	 * changes in the returned object is decided there, not here.
	 */
	public static RegisterInfo getInstance(boolean bInitial)
	{
		return (RegisterInfo)getInstance(RegisterInfo.class, bInitial);
	}
}
