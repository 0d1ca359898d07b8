package com.telvitra.weboffice.helen;

/**
 * A group is a run of consecutive equal tokens, so "1 1 2 1 1" has three groups, of sizes 2, 1 and
 * 2.
 */
public class GroupCounter {

	private int[] arraySize; /*** Stores the size of each group of repeated numbers ***/
	private String arrayStr; /*** Comma-separated list of the entered numbers ***/
	
	/***** constructor *****/
	public GroupCounter( String arrayString ){
		setArray( arrayString );
	}
	
	/***** splits the arrayString to set the array
	 * @param arrayString
	 * @return the space-separated parts *****/
	private String[] split( String arrayString ){
		// Splits on each single space, so two spaces in a row yield an empty token that forms its
		// own group.
		String[] array = arrayString.split( " " );
		return array;			
	}
	
	/***** sets the array to the numbers set by user
	 * @param arrayString *****/
	public void setArray( String arrayString ){
		String[] array = split(arrayString);
		// There are at least ten slots, and never fewer than the token count, since each token
		// opens at most one group. Slots after the last group stay 0.
		arraySize = new int[Math.max(10, array.length)];
		int index = 0;
		String repeat = array[0];
		arraySize[index] = 1;
		int count = 0;
		arrayStr = array[0];
		
		for (int i = 1; i < array.length; i++){
			if(repeat.equals(array[i])){
				arraySize[index]++;
			}
			else{
				 index += 1;
				 arraySize[index] = 1;
				 repeat = array[i];
			}
			if(arrayStr.length() > 0){
				arrayStr += ", ";
			}
			arrayStr += array[i];
		}
	}
	
	/***** gets the number of groups whose size is equal or bigger than the entered number
	 * @param size, is the minimum group size to count
	 * @return the total number of groups that are bigger or equal to the size * ****/
	public int getNumGroupsOfSize( int size ){
		int total = 0;
		
		for ( int i = 0; i < arraySize.length; i += 1 ){
			// Unused slots hold 0, so a size of 0 or less also counts them.
			if(arraySize[i] >= size){
				total += 1;
			}
		}		
		
		System.out.println( "size " + size + " count == " + total );
		return total;
	}

	/***** gets the number array user entered
	 * @return userArray *****/
	@Override
	public String toString(){
		return "[" + arrayStr + "]";
	}
	
    /********* Test Program ***********/
    public static void main( String[] args ) {

        GroupCounter test;
        test = new GroupCounter( "3 3 3 3 3 9 4 4 4 5 5 5 5 6 6 7 7 7 8 8 8 8 8 8 8 8" );

        System.out.println( test );

        test.getNumGroupsOfSize( 1 );
        test.getNumGroupsOfSize( 2 );
        test.getNumGroupsOfSize( 3 );
        test.getNumGroupsOfSize( 4 );
        test.getNumGroupsOfSize( 5 );
        test.getNumGroupsOfSize( 6 );

        test.setArray( "1 2 3 4 5 6 7 8 9" );

        System.out.println( test );

        test.getNumGroupsOfSize( 1 );
        test.getNumGroupsOfSize( 2 );
        test.getNumGroupsOfSize( 3 );
        test.getNumGroupsOfSize( 4 );

        test.setArray( "1 1 1 2 1 1 3 3 3 3 3 3 3 3 3 3 4 4 4 5 4 4 4 6" );

        System.out.println( test );

        test.getNumGroupsOfSize( 1 );
        test.getNumGroupsOfSize( 2 );
        test.getNumGroupsOfSize( 6 );
        test.getNumGroupsOfSize( 8 );      
    }


}
