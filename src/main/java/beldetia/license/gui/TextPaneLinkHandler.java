/*
 * Tracks which hyperlink the mouse pointer is over and opens that link in the system browser on a
 * mouse click. It must be registered on the same component both as a HyperlinkListener and as a
 * mouse listener, because the url field is the state those two callbacks share.
 */
package beldetia.license.gui;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.concurrent.ForkJoinPool;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class TextPaneLinkHandler 
extends MouseAdapter 
implements HyperlinkListener {
    
    private static final Logger logger = Logger.getLogger(
            TextPaneLinkHandler.class.getName());
    
    /**
     * Null whenever the pointer is not over a link.
     */
    private URL url;

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (HyperlinkEvent.EventType.ENTERED == event.getEventType()) {
            url = event.getURL();
        } else if (HyperlinkEvent.EventType.EXITED == event.getEventType()) {
            url = null;
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent event) {
        // Copies the field so the background task opens the link that was hovered at click time,
        // even if an EXITED event clears the field meanwhile.
        final URL target = url;
        if (target != null) {
           // Opens the browser on the common pool instead of the event thread. Any failure is only
           // logged at INFO level.
           ForkJoinPool.commonPool().submit(() -> {
               try {
                   Desktop.getDesktop().browse(target.toURI());
               } catch (Exception e) {
                   logger.log(Level.INFO, "Error opening URL.", e);
               }
           });
        }
    }
}
