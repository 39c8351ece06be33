/*
 * Supplies one shared DisplayListener, created lazily by getInstance, that only prints each
 * display event it receives to standard output.
 */
import java.rmi.RemoteException;

import brivinia.DisplayEvent;
import brivinia.DisplayListener;
import brivinia.BriviNiaException;

public class TimeRangeChangeShownListener implements DisplayListener
{

    private static TimeRangeChangeShownListener _instance;

    // double checked locking to implement singleton behaviour
    public static TimeRangeChangeShownListener getInstance() throws BriviNiaException, RemoteException
    {
    	if(_instance == null)
    	{
    		synchronized(TimeRangeChangeShownListener.class)
    		{
    			// Rechecks under the class lock so two threads that both saw null do not each
    			// create an instance.
    			if(_instance == null)
    			{
    				_instance = new TimeRangeChangeShownListener();
    			}
    		}
    	}
    	return _instance;
    }

    public void displayChanged(DisplayEvent e )
            throws BriviNiaException, RemoteException
    {
        System.out.println("TimeRangeChangeShownListener disp listener event " +e);
    }
}
