/*
 * Prints the records of a Swing view panel through java.awt.print, one screenful of visible rows
 * by columns per page. print() runs the page and print dialogs, then starts the PrinterJob on its
 * own thread, and the job calls print(Graphics, PageFormat, int) back for each page index. That
 * callback stretches the vertical scroll range, scrolls to the page's first row, paints the
 * visible components, then restores the scroll range, scroll position and background. Every panel
 * change goes through EventQueue.invokeAndWait, and the view scheduler's waitForAll is awaited so
 * rendering ends before painting or restoring. setViewPanel must be called before printing.
 */
package beldetia.marvin.view.swing.modules;

import beldetia.marvin.common.swing.modules.Print;
import beldetia.marvin.util.ErrorDisplay;
import beldetia.marvin.view.MDocStorage;
import beldetia.marvin.view.swing.ViewHandler;
import beldetia.marvin.view.swing.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PrintView extends Print {

    /**
     * Set by setViewPanel and read only through getMolPanel, which asserts it is not null.
     */
    private ViewPanel viewPanel = null;
    /**
     * instanceof Printable
     */
    public int print(
            final java.awt.Graphics g,
            final java.awt.print.PageFormat format,
            final int pageIndex)
    {
        final ViewHandler viewHandler =
                getMolPanel().getViewHandler();
        final MDocStorage ds = viewHandler.getStorage();
        final int vrows = getMolPanel().getVisibleRows();
        final int vcols = getMolPanel().getVisibleCols();
        int nrecords = ds.getSize();
        // Example: 25 records with 3 visible rows and 4 columns hold 12 per page, so ceil(25/12)
        // gives 3 pages and indices 0 to 2 exist.
        int numPages = (int)Math.ceil((double)nrecords/(vrows*vcols));
        if(pageIndex >= numPages){
            return Printable.NO_SUCH_PAGE;
        }

        // One-element arrays let the Runnable on the event thread hand values back, since captured
        // locals must be final.
        final Color[] colorArray = new Color[1];
        final int[] scrollBarsMax = new int[2];
        final int[] defScrollValue = new int[2];
        //set view panel
        try{
            EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        colorArray[0] =
                                getMolPanel().getBackground();
                        int[] scrval =
                                getMolPanel().getScrollBarsMax();
                        // The original vertical maximum is kept in scrollBarsMax[1] so the finally
                        // block can restore it.
                        int oldrows = scrval[1];
                        //hack to get the last row
                        System.arraycopy(scrval,0,scrollBarsMax,0,2);
                        scrval = getMolPanel().getScrollBarsValue();
                        System.arraycopy(scrval,0,defScrollValue,0,2);
                        // Rounds the maximum up to a whole number of pages so the last, partial
                        // page can still be scrolled to its top. Example: oldrows 25 and vrows 12
                        // give (24/12 + 1) * 12 = 36.
                        int rows = ((oldrows-1)/vrows + 1)*vrows;
                        getMolPanel().setVerticalScrollBarMaximum(rows);
                    }
                });
        }
        catch(InterruptedException iex){}
        catch(InvocationTargetException iex){}
        final Color oldbg = colorArray[0];
        final int oldrows = scrollBarsMax[1];
        try{
            print0((java.awt.Graphics2D)g,format,pageIndex,vrows,defScrollValue);
        }
        finally{
            // Runs even if print0 throws: it restores the vertical maximum and the saved vertical
            // scroll value, waits for scheduled work, then puts back the original background.
            try{
            EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        getMolPanel().setVerticalScrollBarMaximum(oldrows);
                        viewHandler.setScrollBarsValue(0,
                                                       defScrollValue[1]);
                    }});
            try{
                viewHandler.getScheduler().waitForAll();
            }
            catch(InterruptedException iex){}
            EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        getMolPanel().setBackground(oldbg);
                    }});
            }
            catch(InterruptedException iex){}
            catch(InvocationTargetException iex){}
        }
        // The size is read again after asking for the last record, so if that request grew the
        // storage, the page count and the answer below take the new records into account; failures
        // of the request are ignored.
        nrecords = ds.getSize();
        if(nrecords > 0){
            try{
                ds.getMainDoc(nrecords-1);
            }
            catch(MDocStorage.RecordUnavailableException rex){
            }
            catch(IOException iex){
            }
            nrecords = ds.getSize();
        }
        numPages = (int)Math.ceil((double)nrecords/(vrows*vcols));
        return (pageIndex < numPages) ? Printable.PAGE_EXISTS :
                Printable.NO_SUCH_PAGE;
    }

    private void print0(
            final java.awt.Graphics2D g,
            final java.awt.print.PageFormat format,
            final int pageIndex,
            final int vrows,
            final int[] defScrollValue)
    {

        final ViewHandler viewHandler =
                getMolPanel().getViewHandler();

        final Dimension image = new Dimension
                ((int)Math.ceil(format.getImageableWidth()),
                 (int)Math.ceil(format.getImageableHeight()));
        final Dimension page = new Dimension
                ((int)Math.ceil(format.getWidth()),
                 (int)Math.ceil(format.getHeight()));
        // The margin is half the gap between page and imageable size on each axis, so it assumes a
        // centred imageable area.
        final Dimension margin = new Dimension((int)
                Math.ceil((page.width-image.width)/2.0),
                (int)Math.ceil((page.height-image.height)/2.0));
        final int[] scrollBarsMin = new int[2];
        try{
            //set view panel
            EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        // Prints on white; print restores the old background afterwards.
                        getMolPanel().setBackground(java.awt.Color.white);
                        g.setColor(getMolPanel().getBackground());
                        //we need this one to determine the incrementation
                        System.arraycopy(getMolPanel().getScrollBarsMin(),
                                         0,scrollBarsMin,0,2);
                    }});
        }
        catch(InterruptedException iex){}
        catch(InvocationTargetException iex){}
        //we suppose that first element is not changed
        if(defScrollValue[0] == -1){
            // Scrolls only when the first saved scroll value is -1, to minimum + pageIndex * vrows
            // * rowIncrement. Example: minimum 0, page 2, 12 rows, increment 20 gives 480.
            try{
                EventQueue.invokeAndWait(new Runnable(){
                        public void run() {
                            int rowInc = viewHandler.getScrollBarRowIncrement();
                            int scrVal = scrollBarsMin[1]+pageIndex*vrows*rowInc;
                            viewHandler.setScrollBarsValue(-1,scrVal);
                        }});
                // Waits for the scrolled view to finish its scheduled work before painting.
                viewHandler.getScheduler().waitForAll();
            }
            catch(InterruptedException iex){}
            catch(InvocationTargetException iex){}
        }
        else{
            System.out.println("other scrollbar(s)");    
        }

        try{
            EventQueue.invokeAndWait(new Runnable(){
                    public void run() {
                        // Paints into the printer graphics using the imageable size and margin,
                        // then waits for any work the painting scheduled.
                        printVisibleComponents(g,image,margin);
                    }});
            viewHandler.getScheduler().waitForAll();
        }
        catch(InterruptedException iex){}
        catch(InvocationTargetException iex){}
    }

    public void setViewPanel(final ViewPanel molpanel){
        viewPanel = molpanel;
    }

    protected ViewPanel getMolPanel(){
        // Only checked when assertions are enabled.
        assert viewPanel != null;
        return viewPanel;
    }

    protected ErrorDisplay getErrorDisplay(){
        return getMolPanel().getErrorDisplay();
    }

    public void print(){
        PrinterJob printerJob = null;
        try{
            printerJob = PrinterJob.getPrinterJob();
        }
        catch(SecurityException sex){
            // A SecurityException leaves printerJob null, so nothing is printed after the warning.
            showWarning();
        }
        if(printerJob != null){
            PageFormat format0 = new PageFormat();
            PageFormat format = printerJob.pageDialog(format0);
            // if user does not cancel page setup
            if(format != format0){
                printerJob.setPrintable(this,format);
                boolean doPrint = printerJob.printDialog();
                if(doPrint){
                    final PrinterJob job = printerJob;
                    // The callbacks call EventQueue.invokeAndWait, which throws an Error on the
                    // event dispatch thread, so the job runs on a thread of its own.
                    Thread t = new Thread(){
                            public void run(){
                                try{
                                    job.print();
                                }
                                catch(java.awt.print.PrinterException pex){
                                    pex.printStackTrace();
                                }
                            }
                        };
                    t.start();
                }
            }
        }
    }
}
