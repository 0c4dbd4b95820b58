package embroidery.dress.designs.dst;

import java.util.ArrayList;

/**
 * Interface to notify the client after rendering of the dst design is complete.
 */

public interface DSTRenderingListener {

    /**
     * Called only on the first drawStitches pass, with the colors in use.
     */
    public void renderingCompleted(ArrayList<DSTColors> dstColorsList);
}
