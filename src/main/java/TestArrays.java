/**
 * Shows that array rows are shared by reference: the constructor stores the source's first row and
 * writes into it, and main writes through the array that getArray returns, then prints the stored
 * element.
 */
public class TestArrays
{

  public  double[][] storedArray;

  public TestArrays(double[][] srcArray)
  {

    System.out.println(" "+srcArray[0][0]);
    storedArray = new double[srcArray.length][srcArray[0].length];   
    // Replaces the new row with the source row itself, so the 666.0 write also shows in the "orig"
    // print.
    storedArray[0] = srcArray[0];   

    System.out.println(" "+storedArray[0][0]);
    storedArray[0][0] =666.00;
    System.out.println(" "+storedArray[0][0]);

    System.out.println(" orig"+srcArray[0][0]);
  }

  public double[][] getArray()
  {
      return storedArray;
  }

  public void print00()
  {
    System.out.println(" "+storedArray[0][0]);
  }



    /** 
     * Method for performing testing.
     *
     * @param args command line arguments (not used)
     */
    public static void main(String args[]) 
    {


	double[][] test_array = new double[][]{{1.00, 2.00},{3.00,4.00}};

	TestArrays t2 = new TestArrays(test_array);

	double[][] t3 = t2.getArray();

	t3[0][0] = -999;
	t2.print00();

    }

}
