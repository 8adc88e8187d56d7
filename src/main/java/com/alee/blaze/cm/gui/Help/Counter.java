/*
 * While the static start flag is true, this thread increments the static counter i, prints it and
 * sleeps one millisecond.
 */
package com.alee.blaze.cm.gui.Help;

class Counter extends Thread
{
    static boolean start;
    static boolean work = false;
    static int i;

    public Counter()
    {
    }

    public void run()
    {
        while(start)
        {
            i++;
            System.out.println(i);
            try
            {
                sleep(1);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            // Printed values run 1 to 1000, then i resets so the next print is 1 again.
            if(i == 1000)
                i = 0;
        }
    }
}
