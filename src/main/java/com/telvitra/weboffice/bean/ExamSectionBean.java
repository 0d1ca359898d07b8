/*
 * Runs one exam section in a web page: admin create, edit, delete and paging of section records
 * through ExamSection, and a student-side stepper that walks a section's content pages and then
 * its passages. The current step, the cached exam session, the passage timer and the last section
 * id list live in the m_hmCache map, which is shared across requests. A step number counts pages
 * first and then passages; getCurrentLocalStep turns it into a negative page code or a passage
 * index, which getStepInfo, updateBookmarks and getBookmark consume. startStep must run before
 * moveStep, updateChoices and the bookmark and choice methods, because it caches the session
 * object they read. Answers are written per question through ExamResult, and bookmarks are kept in
 * one delimited string on the cached session. saveSessionResult writes both when a new session
 * starts, when another session is resumed, or when a member logs out.
 */
package com.telvitra.weboffice.bean;

import com.telvitra.weboffice.database.Content;
import com.telvitra.weboffice.database.ExamChoice;
import com.telvitra.weboffice.database.ExamPassage;
import com.telvitra.weboffice.database.ExamQuestion;
import com.telvitra.weboffice.database.ExamResult;
import com.telvitra.weboffice.database.ExamSection;
import com.telvitra.weboffice.database.ExamSession;
import com.telvitra.weboffice.model.ContentInfo;
import com.telvitra.weboffice.model.ExamChoiceInfo;
import com.telvitra.weboffice.model.ExamPassageInfo;
import com.telvitra.weboffice.model.ExamQuestionInfo;
import com.telvitra.weboffice.model.ExamSectionInfo;
import com.telvitra.weboffice.model.ExamSessionInfo;
import com.telvitra.weboffice.session.UserSession;
import com.telvitra.weboffice.util.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Extends BasicBean, which supplies the cache map, the paging helpers, the error builders and the
 * logging used below.
 */
public class ExamSectionBean
    extends BasicBean
{
    public static final String KEY_CACHEMAP = "examsection-cachemap";
    public static final String KEY_SECTIONINFO = "examsection-info";
    /**
     * The step is stored as a String: startStep and moveStep put text, and readers parse it with
     * Utilities.getInt, defaulting to 0.
     */
    public static final String KEY_CURRENTSTEP = "examsection-curstep";
    public static final String KEY_CURRENTSESSION = "examsection-cursession";
    /**
     * Holds a Calendar set at the first passage view of a session; getTimeLeftSeconds counts down
     * from it.
     */
    public static final String KEY_STARTTIMER = "examsection-starttimer";
    /**
     * Remembers the last "sectionids" parameter so getAllSection can reuse it on requests that
     * omit it.
     */
    public static final String KEY_SECTIONIDS = "examsection-ids";

    /**
     * Constructor for ExamSectionBean.
     */
    public ExamSectionBean( HttpSession session, int nRowPerPage )
    {
        // Passes the cache key so the base class keeps this bean's cache under
        // "examsection-cachemap".
        super( session, KEY_CACHEMAP );
        // Names the request parameter that carries a section id; delete, getInfoFromUrl and
        // getSectionId all read it.
        KEY_ID = "sectionid";
        m_nMaxRowsPerPage = nRowPerPage;
        DEFAULTSORTFIELD = "CreateDate";

    }

    public List getAll( HttpServletRequest request, String sJspPage )
    {
        // Called for its side effect before paging; its return value is ignored, and getPageList
        // then builds the page from the request.
        getTotalRecords( getDomainName(), ExamSection.class.getSimpleName(), null );
        return getPageList( request, sJspPage );
    }

    public List getPageList( HttpServletRequest request, String sJspPage )
    {
        return getPageList( request, sJspPage, ExamSectionInfo.class );
    }

    public ExamSectionInfo get( HttpServletRequest request )
    {
        return (ExamSectionInfo) getInfoInList( request );
    }

    public ExamSectionInfo getPrevOrNext( String sAction )
    {
        return (ExamSectionInfo) super.goTo( sAction, ExamSectionInfo.class );
    }

    /**
     * With bAdd the whole record is filled from the request; otherwise only the fields that
     * changed from the last shown record are filled. On success the cache is updated; on failure
     * the submitted info is returned so the form can be shown again.
     */
    public Result update( HttpServletRequest request, boolean bAdd )
    {
        Result ret = new Result();

        ExamSectionInfo info = ExamSectionInfo.getInstance(true);
        if ( bAdd )
        {
            Utilities.fillObjectInfo( info, request );
        }
        else
        {
            ExamSectionInfo oldInfo = (ExamSectionInfo) getLastInfo();
            // A true return means nothing differs from oldInfo, so no database write is made and
            // error 1017 is returned with the unchanged record.
            if ( Utilities.fillObjectChangedInfo( info, oldInfo, request ) )
            { // no update
                ret.m_bSuccess = false;
                ret.m_InfoObject = createError( 1017, null );
                ret.m_UpdateInfo = oldInfo;
                return ret;
            }
            // Carries the existing key over so setItem with bAdd false updates that row and does
            // not insert a new one.
            info.SectionID = oldInfo.SectionID;
        }

       ExamSection db = new ExamSection();
       ExamSectionInfo newInfo = db.setItem( getDomainName(), info, bAdd );

        ret.m_bSuccess = ( newInfo != null );
        if ( ret.isSuccess() )
        { // update success
            ret.m_UpdateInfo = newInfo;
            if ( bAdd )
            {
                // A new row changes the list, so the cached list is dropped and rebuilt on the
                // next page request; an edit only replaces the matching cached entry by id.
                m_hmCache.remove( "listcache" );
                setLastInfo( newInfo );
            }
            else
                updateCache( KEY_ID, newInfo );
        }
        else
        {
            // Database error 3001 is reported as message 1002 about the section name; any other
            // error passes through with the database's own number and text.
            if ( 3001 == db.getLastErrorNo() )
                ret.m_InfoObject = createError( 1002, "section name" );
            else
                ret.m_InfoObject = createError( db.getLastErrorNo(), db.getLastError() );
            ret.m_UpdateInfo = info;
            writeToLog( db.getLastErrorNo(), db.getLastError(), 4098 );
        }

        return ret;
    }

    public Result delete( HttpServletRequest request )
    {
        Result ret = new Result();

        // The id parameter must be present and numeric, since Integer.parseInt throws otherwise,
        // unlike getInfoFromUrl, which defaults to -1.
        int nID = Integer.parseInt( request.getParameter( KEY_ID.toLowerCase() ) );
        ExamSection db = new ExamSection();
        if ( db.deleteItem( getDomainName(), nID ) > 0 )
            ret.m_bSuccess = true;
        else
        {
            if ( 3001 == db.getLastErrorNo() )
                ret.m_InfoObject = createError( 1002, "Section" );
            else
                ret.m_InfoObject = createError( db.getLastErrorNo(), db.getLastError() );
            writeToLog( db.getLastErrorNo(), db.getLastError(), 4098 );
        }

        return ret;
    }

    /**
     * Without an id it returns the section cached by an earlier call. With an id it loads the row
     * and caches it, so later id-less requests (getSectionId, getInfoFromUrl) fall back to this
     * section.
     */
    public Result getInfoFromUrl( HttpServletRequest request )
    {
        Result ret = new Result();
        int nID = Utilities.getInt( request.getParameter( KEY_ID ), -1 );
        ExamSectionInfo info = null;

        if ( nID == -1 )
        { // get info by cache
            info = (ExamSectionInfo) getCacheObject( KEY_SECTIONINFO );
            ret.m_bSuccess = ( info != null );
            if ( ret.isSuccess() )
                ret.m_UpdateInfo = info;
            else
                ret.m_InfoObject = createError( 1100, "Section" );
            return ret;
        }

        // get info by db currently
        // get domain name from url if available
        String sDomainName = getDomainNameFromUrl( request );
        // A domain in the URL takes precedence, so a preview link can read a section from that
        // domain; otherwise the session's domain is used.
        if (sDomainName == null)
        	sDomainName = getDomainName();
        
        ExamSection db = new ExamSection();
        info = db.getItem( sDomainName, nID, null );
        ret.m_bSuccess = ( info != null );
        if ( ret.isSuccess() )
        { // got item
            ret.m_UpdateInfo = info;
            setCacheObject( KEY_SECTIONINFO, info );
        }
        else
        {
            ret.m_InfoObject = createError( 1101, db
                    .getLastError() );
            writeToLog( db.getLastErrorNo(), db.getLastError(), 4098 );
        }

        return ret;
    }

    /**
     * The ids come from the request when given, and that value is cached; otherwise the cached
     * value is used. With neither, an empty list is returned without a database call.
     */
    public List getAllSection( HttpServletRequest request )
    {
    	String sSectionIds = request.getParameter( "sectionids" );
    	if (sSectionIds == null)
    	{
    		sSectionIds = (String) m_hmCache.get( KEY_SECTIONIDS );
    		if ( sSectionIds == null )
    			return new ArrayList();
    	}
    	else
    		m_hmCache.put( KEY_SECTIONIDS, sSectionIds );

    	return ExamSection.getAllByIds( getDomainName(), sSectionIds );
    }
    
	public ExamSectionInfo getSectionInfo( HttpServletRequest request ) {
		int nSectionId = getSectionId(request);

		return getSectionInfo( nSectionId );
	}
    
	/**
	 * Loads every section of the domain and scans linearly; returns null when no section has that
	 * id.
	 */
	public ExamSectionInfo getSectionInfo( int nSectionId ) {
		List ltSection = ExamSection.getAll( getDomainName(), false );

		for (int i=0;i<ltSection.size(); i++)
		{
			ExamSectionInfo info = (ExamSectionInfo) ltSection.get(i);
			if ( info.SectionID == nSectionId )
				return info;
		}
		
		return null;
	}
	
    public String getSectionName( int nSectionId )
    {
    	ExamSectionInfo info = getSectionInfo( nSectionId );
    	if ( info != null )
    		return info.Name;
    	
    	return null;
    }
    
    /**
     * Takes the id from the request, or, when it is absent or not a number, from the section
     * cached by getInfoFromUrl.
     */
    public int getSectionId( HttpServletRequest request ) {

    	int nSectionId = Utilities.getInt( request.getParameter( KEY_ID ), -1 );
    	if ( nSectionId == -1)
    	{
    		ExamSectionInfo info = (ExamSectionInfo) getCacheObject( KEY_SECTIONINFO );
    		nSectionId = info.SectionID;
    	}
    	
    	return nSectionId;
	}
     
    /**
     * Steps are the section's content pages followed by its passages. Example: 2 pages and 3
     * passages give 5 steps; steps 0 and 1 are pages, steps 2 to 4 are passages.
     */
    public int getTotalSteps(HttpServletRequest request)
    {
    	int nSectionId = getSectionId (request);
    	
        List ltPage = Content.getAll( getDomainName(), "ExamPage-" + nSectionId );
        List ltPassage = ExamPassage.getAll( getDomainName(), nSectionId, false );
        
    	return ltPage.size() + ltPassage.size();
    }

    /**
     * Besides answering, it starts the countdown on the first passage view. The timer is then kept
     * until startStep opens a new session and removes it.
     */
    public boolean isInPassage(HttpServletRequest request)
    {
    	boolean bPassage = ( getCurrentLocalStep(request) >= 0 );
    	if ( bPassage )
    	{
    		if ( m_hmCache.get(KEY_STARTTIMER) == null)
    		{
    	        Calendar clNow = Calendar.getInstance();
    	        m_hmCache.put( KEY_STARTTIMER, clNow );
    		}
    	}
    	
    	return bPassage;
    }
    
    /**
     * MaxTime is in minutes. Example: MaxTime 30 with 125 s elapsed gives 1800 - 125 = 1675. The
     * result goes below zero after expiry, and it is 0 when the timer has not started or MaxTime
     * is 0 or less.
     */
    public long getTimeLeftSeconds( HttpServletRequest request)
    {
	    ExamSectionInfo info = getSectionInfo( request );
	    
	    if ( m_hmCache.get(KEY_STARTTIMER) != null  && info.MaxTime > 0)
	    {
	        Calendar clNow = Calendar.getInstance();
	        Calendar clStart = (Calendar) m_hmCache.get( KEY_STARTTIMER );
	    	
	    	return ( info.MaxTime * 60 ) - ( ( clNow.getTime().getTime() - clStart.getTime().getTime() ) / 1000 );
	    }
	    
	    return 0;
    }
    
    public int getCurrentStep(HttpServletRequest request)
    {
    	int nCurrentStep = Utilities.getInt( (String) m_hmCache.get( KEY_CURRENTSTEP ), 0 );
    	
    	return nCurrentStep;
    }

    public String getPreviewUrl( int nSectionId )
    {
    	// Without an HTTPS base the link is relative to the page; otherwise it is absolute from
    	// getHttpUrl.
    	if (getHttpsUrl() == null)
    		return "../../../web/exam/start-frame.jsp?action=start&sectionid=" + nSectionId;
    		
    	return getHttpUrl() + "/ctr/web/exam/start-frame.jsp?action=start&sectionid=" + nSectionId;
    }
    
    /**
     * Page steps come back as -(step+1) and passage steps as a passage index. Example with 2
     * pages: step 0 gives -1, step 1 gives -2, step 2 gives 0 and step 4 gives 2. getStepInfo
     * recovers the page index as abs(value) - 1.
     */
    public int getCurrentLocalStep(HttpServletRequest request)
    {
    	int nCurrentStep = Utilities.getInt( (String) m_hmCache.get( KEY_CURRENTSTEP ), 0 );
    	
    	int nSectionId = getSectionId(request);
    	
        List ltPage = Content.getAll( getDomainName(), "ExamPage-" + nSectionId );
        if (nCurrentStep < ltPage.size())
        	return -(nCurrentStep+1);
        
    	return nCurrentStep - ltPage.size();
    }
    
    public void startStep(HttpServletRequest request, ExamSectionInfo sectionInfo, boolean bNewSession)
    {
    	// Total steps are read before the step is reset, for the clamp on the "Go To Question"
    	// path.
    	int nTotalSteps = getTotalSteps(request);
    	
    	m_hmCache.put( KEY_CURRENTSTEP, "0" );
    	updateAccessHit(request, (short) 1, null);

    	if ( bNewSession )
    	{
	    	// Writes bookmarks and results of the session cached so far, if any, before the new
	    	// session replaces it.
	    	saveSessionResult(-1); // save previous session result
	       
	       ExamSessionInfo info = ExamSessionInfo.getInstance(true);
	       info.Name = Utilities.getUniqueId(8);
	       info.SectionID = sectionInfo.SectionID;
	       info.StudentNo = getSessionUsername();
	       info.ModifyDate = Utilities.getTodayDateTime();
	       
	       ExamSession db = new ExamSession();
	       ExamSessionInfo newInfo = db.setItem( getDomainName(), info, true );
	       if ( newInfo == null )
	       {
	    	   writeToLog( db.getLastErrorNo(), db.getLastError(), 4097 );
	       }
	       else
	       {
	    	   m_hmCache.put( KEY_CURRENTSESSION, newInfo );
	    	   // Clearing the timer makes the new session's countdown start at its own first
	    	   // passage view.
	    	   m_hmCache.remove( KEY_STARTTIMER );
	       }
    	}
    	else
    	{ // resume session
	    	int nSessionId = Utilities.getInt( request.getParameter("sessionid"), -1 );
	    	// saveSessionResult is false only when this session is already cached, so the cache is
	    	// kept; otherwise the user's sessions are scanned for the id. If none matches, the
	    	// earlier session stays cached.
	    	if ( saveSessionResult(nSessionId) )
	    	{
	    		List ltSession = ExamSession.getAll( getDomainName(), getSessionUsername(), false );
	    		for (int i=0;i<ltSession.size(); i++)
	    		{
	    			ExamSessionInfo info = (ExamSessionInfo) ltSession.get(i);
	    			if ( info.SessionID == nSessionId )
	    			{
	    		    	m_hmCache.put( KEY_CURRENTSESSION, info );
	    		    	break;
	    			}
	    		}
	    	}

	    	String sAction = request.getParameter( "action" );
	    	// Jumps straight to a passage. The step is pages + passageno, clamped to the step
	    	// range. Example: 2 pages, 3 passages, passageno 1 gives step 3; passageno 9 gives 11,
	    	// clamped to 4.
	    	if ( "Go To Question".equalsIgnoreCase( sAction ) )
	    	{
	    		int nSectionId = Utilities.getInt( request.getParameter( "sectionid" ), -1 );
	    		int nPassageNo = Utilities.getInt( request.getParameter( "passageno" ), 0 );
	    		
		        List ltPage = Content.getAll( getDomainName(), "ExamPage-" + nSectionId );
		        int nCurrentStep = ltPage.size() + nPassageNo;
		        if (nCurrentStep < 0)
		        	nCurrentStep = 0;
		        else if (nCurrentStep >= nTotalSteps)
		        	nCurrentStep = nTotalSteps - 1;
		        m_hmCache.put( KEY_CURRENTSTEP,  "" + nCurrentStep);
		    	// Records a second access hit for the step reached by the jump.
		    	updateAccessHit(request, (short) 1, null);
	    	}
    	}
    }
    
    /**
     * Returns the index of the first passage whose text contains the keyword, ignoring case, or
     * -1. The keyword parameter must be present, since it is lowercased without a null check.
     */
    public int doSearch(HttpServletRequest request)
    {
    	String sKeyword = request.getParameter( "keyword" );
    	
    	int nSectionId = getSectionId(request);

        List ltPassage = ExamPassage.getAll( getDomainName(), nSectionId, false );
        for (int i=0;i<ltPassage.size();i++)
        {
        	ExamPassageInfo info = (ExamPassageInfo) ltPassage.get(i);
        	if ( info.Content != null && info.Content.toLowerCase().indexOf(sKeyword.toLowerCase()) != -1 )
            	return i;
        }
        
    	return -1;
    }
    
    public int getCurrentSessionId()
    {
    	ExamSessionInfo info = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );
    	if ( info == null )
    		return -1;
    	
    	return info.SessionID;
    }
    
    /**
     * Returns true when no session is cached, false when nSessionId is the cached one, and
     * otherwise the outcome of saving the cached session's results after its bookmark is written.
     */
    public boolean saveSessionResult(int nSessionId)
    {
    	ExamSessionInfo info = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );
    	if ( info == null )
    		return true; // no previous one
    	
    	if ( info.SessionID == nSessionId )
    	{
    		// not changed
    		return false;
    	}
    	
		// From here the cached session is the one saved, not the id passed in.
		nSessionId = info.SessionID;
		
		ExamSession dbSession = new ExamSession();
		
		// update bookmark in session
		dbSession.updateBookmark( getDomainName(), nSessionId, info.Bookmark );
    	
		ExamResult db = new ExamResult();
    	return db.saveResultList( getDomainName(), nSessionId );
    }

    public void moveStep( HttpServletRequest request, int nDirection )
    {
    	// Answers and bookmarks are saved before the step changes, because updateBookmarks finds
    	// its passage from the current step.
    	updateChoices(request);
    	updateBookmarks(request);
    	
    	int nCurrentStep = getCurrentStep( request );
    	
    	nCurrentStep += nDirection;
    	
    	int nTotalSteps = getTotalSteps(request);
    	// Clamps to the range 0 to total-1. Example: with 5 steps, step 4 plus 1 stays at 4, and
    	// step 0 minus 1 stays at 0.
    	if (nCurrentStep < 0)
    		nCurrentStep = 0;
    	else if (nCurrentStep >= nTotalSteps)
    		nCurrentStep = nTotalSteps - 1;
    	
    	m_hmCache.put( KEY_CURRENTSTEP,  "" + nCurrentStep);
    	updateAccessHit(request, (short) 1, null);
    }
    
    /**
     * Each parameter named "q_<questionId>" carries the chosen choice id; parts that do not parse
     * become -1. It needs a cached session, whose id keys the stored results.
     */
    public void updateChoices( HttpServletRequest request )
    {
    	ExamSessionInfo info = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );

    	Enumeration names = request.getParameterNames();
    	while (names.hasMoreElements() )
    	{
    		String sName = (String) names.nextElement();
    		if ( sName.startsWith("q_") )
    		{
    			int nQuestionId = Utilities.getInt( sName.substring(2), -1 );
    			int nChoiceId = Utilities.getInt( request.getParameter( sName ), -1 );
    			
    			ExamResult.updateResult(getDomainName(), info.SessionID, nQuestionId, nChoiceId );
    		}
    	}
    }

    /**
     * Bookmark layout: entries for each passage joined by this separator, each
     * "passageId:bookmarks1^||^bookmarks2". Example: "12:a^||^b^!!^15:^||^c".
     */
    private static final String PASSAGE_BOOKMARK_SEPARATOR = "^!!^";
    private static final String PASSAGE_QUESTION_SEPARATOR = "^||^";

    public void updateBookmarks( HttpServletRequest request )
    {
    	// Page steps carry no bookmarks, so only passage steps update the string.
    	int nLocalStep = getCurrentLocalStep(request);
    	if ( nLocalStep < 0 )
    		return;
    	
    	ExamPassageInfo passageinfo = getPassageInfo( request, nLocalStep );
    	// The trailing colon stops the prefix match from confusing passage ids, so "12:" does not
    	// match "112:".
    	String sPassageFlag = "" + passageinfo.PassageID + ":";
       	String sBookmarks1 = Utilities.getValue( request.getParameter("bookmarks1") );
    	String sBookmarks2 = Utilities.getValue( request.getParameter("bookmarks2") );
    	
    	ExamSessionInfo sessioninfo = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );
    	
    	// For the first bookmark of the session, a single entry is written, and only if either
    	// field has text.
    	if ( sessioninfo.Bookmark == null || sessioninfo.Bookmark.length() == 0 )
    	{
    		if ( sBookmarks1.length() != 0 || sBookmarks2.length() != 0 )
    			sessioninfo.Bookmark = sPassageFlag + sBookmarks1 + PASSAGE_QUESTION_SEPARATOR + sBookmarks2;
    	}
    	else
    	{
    		// Read all bookmarks into memory
    		String[] arBMPassage = Utilities.split( sessioninfo.Bookmark, PASSAGE_BOOKMARK_SEPARATOR );
    		boolean bNew = true;
    		for (int i=0;i<arBMPassage.length;i++)
    		{
    			if ( arBMPassage[i].startsWith(sPassageFlag) )
    			{
    				// Both fields empty clears the entry; the rewrite below then drops it from the
    				// string.
    				if ( sBookmarks1.length() == 0 && sBookmarks2.length() == 0 )
    					arBMPassage[i] = "";
    				else
    					arBMPassage[i] = sPassageFlag + sBookmarks1 + PASSAGE_QUESTION_SEPARATOR + sBookmarks2;
    				bNew = false;
    				break;
    			}
    		}
    		
    		// A passage with no entry yet is appended, unless there is nothing to store.
    		if ( bNew )
    		{
    			if ( sBookmarks1.length() == 0 && sBookmarks2.length() == 0 )
    				return;
    			
    			sessioninfo.Bookmark += PASSAGE_BOOKMARK_SEPARATOR + 
    					sPassageFlag + sBookmarks1 + PASSAGE_QUESTION_SEPARATOR + sBookmarks2;
    		}
    		else
    		{
        		// Write back bookmarks to object
    			sessioninfo.Bookmark = "";
	    		// Rebuilds the string from the entries that are not empty, so no separator is left
	    		// doubled or at either end.
	    		for (int i=0;i<arBMPassage.length;i++)
	    		{
	    			if ( arBMPassage[i].length() > 0 )
	    			{
		    			if ( sessioninfo.Bookmark.length() > 0 )
		    				sessioninfo.Bookmark += PASSAGE_BOOKMARK_SEPARATOR;
		    			sessioninfo.Bookmark += arBMPassage[i];
	    			}
        		}
    		}
    	}
    }

    public String getBookmark( HttpServletRequest request, int nWhich )
    {
    	int nLocalStep = getCurrentLocalStep(request);
    	// Page steps return an empty string; passage steps look up the current passage's bookmark.
    	if ( nLocalStep < 0 )
    		return "";
    	
    	ExamPassageInfo passageinfo = getPassageInfo( request, nLocalStep );
    	return Utilities.getValue( getBookmark( passageinfo.PassageID, nWhich ) );
    }

    /**
     * nWhich 0 returns the first field without the "id:" prefix; any other value returns the
     * second field. Example: for entry "12:a^||^b", 0 gives "a" and 1 gives "b". It returns null
     * when there is no entry or no second field.
     */
    public String getBookmark( int nPassageId, int nWhich )
    {
    	ExamSessionInfo sessioninfo = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );
    	if ( sessioninfo.Bookmark == null || sessioninfo.Bookmark.length() <= 0 )
    		return null;

    	String sPassageFlag = "" + nPassageId + ':';

    	// Read all bookmarks into memory
		String[] arBMPassage = Utilities.split( sessioninfo.Bookmark, PASSAGE_BOOKMARK_SEPARATOR );
		for (int i=0;i<arBMPassage.length;i++)
		{
			if ( arBMPassage[i].startsWith(sPassageFlag) )
			{
	    		String[] arBookmarks = Utilities.split( arBMPassage[i], PASSAGE_QUESTION_SEPARATOR );
	    		if ( nWhich == 0 )
					return arBookmarks[0].substring( sPassageFlag.length() );
	    		
	    		if ( arBookmarks.length > 1 )
	    			return arBookmarks[1];

	    		return null;
			}
		}
		
    	return null;
    }
    
    /**
     * Returns the HTML attribute "checked" when this choice is the stored answer, so the form
     * shows the saved selection.
     */
    public String getChoiceChecked( int nQuestionId, int nChoiceId )
    {
    	ExamSessionInfo info = (ExamSessionInfo) m_hmCache.get( KEY_CURRENTSESSION );
    	if (ExamResult.isResultChecked(getDomainName(), info.SessionID, nQuestionId, nChoiceId))
    		return "checked";
    	
    	return "";
    }
    
    /**
     * The letter is the choice's position in the question's choice list. cOrder starts one below
     * 'A' and is raised before each comparison, so the first choice is 'A'. A space means no
     * stored answer, or a choice id that is not in the list.
     */
    public char getYourChoice( int nSessionId, int nQuestionId)
    {
    	int nChoiceId = ExamResult.getChoiceId( getDomainName(), nSessionId, nQuestionId );
    	if ( nChoiceId != -1 )
    	{
	        List ltChoice = ExamChoice.getAll( getDomainName(), nQuestionId, false );
	        char cOrder = 'A'-1;
	        for(int k=0; k<ltChoice.size(); k++)
	        {
	        	ExamChoiceInfo choiceInfo = (ExamChoiceInfo) ltChoice.get(k);
	        	cOrder ++;
	        	if ( choiceInfo.ChoiceID == nChoiceId )
	        		return cOrder;
	        }
    	}

        return ' ';
    }

    /**
     * Returns the letter of the first choice marked with RightChoice 1. Here cOrder is raised
     * after the comparison, so it lines up with getYourChoice. A space means no choice is marked
     * correct.
     */
    public char getCorrectAnswer( int nQuestionId)
    {
        List ltChoice = ExamChoice.getAll( getDomainName(), nQuestionId, false );
        char cOrder = 'A';
        for(int k=0; k<ltChoice.size(); k++)
        {
        	ExamChoiceInfo choiceInfo = (ExamChoiceInfo) ltChoice.get(k);
        	if ( choiceInfo.RightChoice == 1 )
        		return cOrder;
        	cOrder ++;
        }

        return ' ';
    }

    /**
     * Tallies that are only ever increased, by getScore; getSummary reports them, so getScore must
     * run for each question first.
     */
    private int m_nCorrectChoices = 0;
    private int m_nIncorrectChoices = 0;
    private int m_nTotalScores = 0;
    
    /**
     * Returns HTML for one question's mark and adds to the tallies. Unanswered questions, or
     * questions with no marked answer, return "" and change no tally.
     */
    public String getScore( int nSessionId, ExamQuestionInfo questionInfo )
    {
    	char cChoice = getYourChoice( nSessionId, questionInfo.QuestionID );
    	if ( cChoice == ' ' )
    		return "";
 
    	char cAnswer = getCorrectAnswer( questionInfo.QuestionID );
    	if ( cAnswer == ' ' )
    		return "";
    	
    	if ( cChoice == cAnswer )
    	{
    		m_nCorrectChoices++;
    		m_nTotalScores += questionInfo.Score;
    		
    		return "<img src='/staticfile/web/images/correct.gif'> " + questionInfo.Score;
    	}

    	m_nIncorrectChoices++;
    	return "<img src='/staticfile/web/images/incorrect.gif'>";
    }
    
    public boolean isFirstPage(HttpServletRequest request)
    {
    	int nCurrentStep = getCurrentStep(request);
    	return (nCurrentStep <= 0);
    }
    
    public boolean isLastPage(HttpServletRequest request)
    {
    	int nCurrentStep = getCurrentStep(request);
    	int nTotalSteps= getTotalSteps(request);

    	return (nCurrentStep >= (nTotalSteps-1));
    }

    public Result getStepInfo(HttpServletRequest request)
    {
    	Result ret = new Result();
    	ret.m_bSuccess = true;

    	int nLocalStep = getCurrentLocalStep( request );
    	if ( nLocalStep < 0 )
    	{ // page info
    		ret.m_sAction = "page";
        	// The page index is recovered from the negative code: -1 gives page 0, -2 gives page
        	// 1.
        	ret.m_UpdateInfo = getPageInfo( request, Math.abs(nLocalStep)-1 );
    	}
    	else
    	{ // passage info
    		ret.m_sAction = "passage";
    		ret.m_UpdateInfo = getPassageInfo( request, nLocalStep );
    		// For passages the first question number is also returned, so questions can be
    		// numbered across the section.
    		ret.m_InfoObject = new Integer( getQuestionStartNo(request, nLocalStep) );
    	}
    	
    	return ret;
    }
    
    public ContentInfo getPageInfo( HttpServletRequest request, int nIndex )
    {
    	int nSectionId = getSectionId(request);

        List ltPage = Content.getAll( getDomainName(), "ExamPage-" + nSectionId );
        // nIndex must be within the page list; List.get throws otherwise.
        return (ContentInfo) ltPage.get( nIndex );
    }

    public ExamPassageInfo getPassageInfo( HttpServletRequest request, int nIndex )
    {
    	int nSectionId = getSectionId(request);

        List ltPassage = ExamPassage.getAll( getDomainName(), nSectionId, false );
        return (ExamPassageInfo) ltPassage.get( nIndex );
    }

    public int getTotalQuestions( HttpServletRequest request )
    {
    	int nSectionId = getSectionId(request);
    	
    	return getTotalQuestionsById( nSectionId );
    }
    public int getTotalQuestionsById( int nSectionId )
    {
        List ltPassage = ExamPassage.getAll( getDomainName(), nSectionId, false );
        int nTotalQuestions = 0;
        for (int i=0;ltPassage!=null && i<ltPassage.size();i++)
        {
        	ExamPassageInfo PassageInfo = (ExamPassageInfo) ltPassage.get(i);
            List ltQuestion = ExamQuestion.getAll( getDomainName(), PassageInfo.PassageID, false );
            if ( ltQuestion != null )
        	    nTotalQuestions += ltQuestion.size();
        }

    	return nTotalQuestions;
    }
    
    /**
     * Question numbers run on across passages: 1 plus the question count of every earlier passage.
     * Example: passages with 3 and 4 questions give index 2 a start of 8.
     */
    public int getQuestionStartNo(HttpServletRequest request, int nIndex)
    {
        int nStartNo = 1;
        for (int nLocal=0;nLocal<nIndex;nLocal++)
        {
        	ExamPassageInfo info = getPassageInfo( request, nLocal );
            List ltQuestion = ExamQuestion.getAll( getDomainName(), info.PassageID, false );
            nStartNo += ltQuestion.size();
        }            	

        return nStartNo;
    }
    
    public int getQuestionEndNo(HttpServletRequest request, int nIndex)
    {
        // The end number is the start number minus 1 plus this passage's question count. Example:
        // with passages of 3 and 4 questions, index 1 starts at 4 and ends at 7.
        int nEndNo = getQuestionStartNo(request, nIndex) - 1;
        
    	ExamPassageInfo info = getPassageInfo( request, nIndex );
        List ltQuestion = ExamQuestion.getAll( getDomainName(), info.PassageID, false );
        if ( ltQuestion != null )
            nEndNo += ltQuestion.size();

        return nEndNo;
    }

    public int getFinishedQuestionsById( int nSessionId )
    {
        // The number of stored result rows for the session counts as the number of answered
        // questions.
        List ltResult = ExamResult.getAll( getDomainName(), nSessionId, false );

        return ltResult.size();
    }

    public List getPassageListById(int nSectionId)
    {
    	return ExamPassage.getAll( getDomainName(), nSectionId, false );
    }

    public List getQuestionListById(int nPassageId)
    {
    	return ExamQuestion.getAll( getDomainName(), nPassageId, false );
    }
    
    
    public int getTimeoutSeconds()
    {
    	// The "member-timeout" setting is in minutes, 10 by default, and is converted to seconds.
    	return Utilities.getInt( getConfigValue( "member-timeout" ), 10 ) * 60;    	
    }
    
    /**
     * Slots: 0 total, 1 answered, 2 unanswered, 3 correct, 4 incorrect, 5 score, 6 grade with
     * percentage. Slots 3 to 5 come from the tallies that getScore builds.
     */
    public String[] getSummary(int nSectionId, int nSessionId)
    {
    	String[] arSummary = new String[7];
    	
        int nTotalQuestions = getTotalQuestionsById(nSectionId);        
    	arSummary[0] = "" + nTotalQuestions;

        int nFinishedQuestions = getFinishedQuestionsById( nSessionId );    	
    	arSummary[1] = "" + nFinishedQuestions;
    	arSummary[2] = "" + (nTotalQuestions-nFinishedQuestions);

    	arSummary[3] = "" + m_nCorrectChoices;
    	arSummary[4] = "" + m_nIncorrectChoices;
    	arSummary[5] = "" + m_nTotalScores;
    	
    	// The percentage is the correct answers over all questions, not over the answered ones.
    	// Example: 10 correct of 12 gives 83.33.
    	float fPercentage = m_nCorrectChoices*100.0f/nTotalQuestions;     	
    	ExamSectionInfo info = getSectionInfo(nSectionId);
    	// Used when the section has no GradeRanges. Entries are "low-high=grade", separated by
    	// ';'. Both bounds are inclusive and the first match wins, so 90 grades A and 80 grades B.
    	String sGradeRange = "90-100=A;80-90=B;70-80=C;60-70=D;50-60=E;0-50=F";
    	if ( info.GradeRanges != null )
    		sGradeRange = info.GradeRanges;
    	
    	String []arRanges = sGradeRange.split(";");
    	String sGrade = "";
    	for (int i=0;i<arRanges.length;i++)
    	{
    		String []arPackage = arRanges[i].split("=");
    		if ( arPackage.length >= 2)
    		{
    			String []arPercent = arPackage[0].split("-");
    			// Entries missing '=' or '-' are skipped. If no range matches, the grade is left
    			// empty and only the percentage is appended.
    			if ( arPercent.length >= 2 )
    			{
    				float fLow = Utilities.getFloat( arPercent[0], 0 );
    				float fHigh = Utilities.getFloat( arPercent[1], 0 );
    				if ( fPercentage >= fLow && fPercentage <= fHigh )
    				{
    					sGrade = arPackage[1];
    					break;
    				}
    			}
    		}
    	}

    	sGrade += " (" + Utilities.getNumberFormat( fPercentage/100, 'p', 2 ) + ")";
    	    	
    	arSummary[6] = sGrade;
    	
    	return arSummary;
    }

	public Result login( HttpServletRequest request, String sDomainName )
    {
	    UserSession userSession = (UserSession) m_Session.getAttribute( "usersession" );
	    
	    if ( userSession == null )
	    {
	        // A member session is created only when the HTTP session has none, so repeat calls
	        // keep the existing user. The result is always success.
	        userSession = m_Manager.getSessionManager().newSession( sDomainName, m_Session, "demo.member@mail.example", 10001, 
	        		UserSession.USAGETYPE_MEMBER, getClientIp( request ), null );
	        // The timeout is worked out the same way as in getTimeoutSeconds.
	        int nTimeoutSeconds = Utilities.getInt( getConfigValue( "member-timeout" ), 10 ) * 60;
	        userSession.setTimeout( nTimeoutSeconds );
	        userSession.setRealname( "Demo Member" );
	        m_Session.setAttribute( "usersession", userSession );
	    }
	    
	    Result ret = new Result();
	    ret.m_bSuccess = true;
	    
	    return ret;
    }
	
	@Override
	public boolean logout(HttpServletRequest request)
    {
	    UserSession userSession = (UserSession) m_Session.getAttribute( "usersession" );
	    if ( userSession == null )
	    	return false;
	    
	    // Only "Member" users have their exam session saved and go through the base logout; other
	    // user types get true without either step.
	    if ( "Member".equals( userSession.getTypeOfUser() ) )
	    {
	    	saveSessionResult( (-1) );
	    	return super.logout(request);
	    }
	    
	    return true;
	}
	
	/**
	 * Runs the grade lookup on its own with a fixed percentage of 83.333336, which falls in
	 * "80-90", so it prints grade B with the percentage.
	 */
	public static void main(String []args)
	{
		float fPercentage = 83.333336f;
	   	String sGradeRange = "90-100=A;80-90=B;70-80=C;60-70=D;50-60=E;0-50=F";
    	String []arRanges = sGradeRange.split(";");
    	String sGrade = "";
    	for (int i=0;i<arRanges.length;i++)
    	{
    		String []arPackage = arRanges[i].split("=");
    		if ( arPackage.length >= 2)
    		{
    			String []arPercent = arPackage[0].split("-");
    			if ( arPercent.length >= 2 )
    			{
    				float fLow = Utilities.getFloat( arPercent[0], 0 );
    				float fHigh = Utilities.getFloat( arPercent[1], 0 );
    				if ( fPercentage >= fLow && fPercentage <= fHigh )
    				{
    					sGrade = arPackage[1];
    					break;
    				}
    			}
    		}
    	}

    	sGrade += " (" + Utilities.getNumberFormat( fPercentage/100, 'p', 2 ) + ")";
    	
    	System.out.println( "sGrade=" + sGrade );
	}
}
