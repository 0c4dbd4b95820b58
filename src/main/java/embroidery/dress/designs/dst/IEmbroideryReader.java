/*
 * Reads a design file at a path into a stitch list.
 */
package embroidery.dress.designs.dst;

import java.util.ArrayList;

public interface IEmbroideryReader 
{
	ArrayList<Stitch> Read(String localpath);
}
