package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A requisition being filled or processed: its general data with the cancer, consent,
 * family history and test result parts.
 */
public class RequisitionInfo extends BasicInfo
{
	// GeneralInfo.Status after the filling steps (0 to 3)
	public enum AStatus
	{
		PATIENTSUBMIT(4),
		SUBMITTED(5),
		TRANSFER(6),
		PENDING(7),
		REJECTED(8),
		AGREE(9),
		RUNNING(10);
		
		private 		byte 	value 	= 0;
		
		AStatus( int nValue )
		{
			value = (byte) nValue;
		}
		
		public byte 	GetValue() 	{ return value; }
	}
	
	public int				ID			= -1;
	public GeneralInfo		glInfo;
	public CancerInfo		ccInfo;
	public ConsentInfo		ctInfo;
	public List				ltHistory;
	public List				ltTestResult;
	
	// The family history of the requisition nGeneralID (0: not saved yet); an empty list when none is given
	public List getHistory( int nGeneralID )
	{
		if( ltHistory == null )
			ltHistory = new ArrayList();
		for( int i=0; nGeneralID > 0 && i<ltHistory.size(); i++ )
			((HistoryInfo) ltHistory.get(i)).GeneralID = nGeneralID;
		return ltHistory;
	}
	
	public List getTestResult( int nGeneralID )
	{
		if( ltTestResult == null )
			ltTestResult = new ArrayList();
		for( int i=0; nGeneralID > 0 && i<ltTestResult.size(); i++ )
			((TestResultInfo) ltTestResult.get(i)).GeneralID = nGeneralID;
		return ltTestResult;
	}
	
	// The test results of type nType (TestResult.TYPE_TESTRESULT, TYPE_SPECIALFIND)
	public List getTestResult( int nGeneralID, byte nType )
	{
		List ltType = new ArrayList();
		List ltAll = getTestResult( nGeneralID );
		for( int i=0; i<ltAll.size(); i++ )
		{
			if( ((TestResultInfo) ltAll.get(i)).Type == nType )
				ltType.add( ltAll.get(i) );
		}
		return ltType;
	}
	
	public ConsentInfo getConcent( int nGeneralID )
	{
		if( ctInfo != null && nGeneralID > 0 )
			ctInfo.GeneralID = nGeneralID;
		return ctInfo;
	}
}
