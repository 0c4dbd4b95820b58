/*
 * Header values filled in by DSTDecoder.decodeHeader.
 */
package embroidery.dress.designs.dst;

public class FileInfo {
    public String Name;
    public String Stiches;
    public String Colors;
    public int Width;
    public int Length;
}
