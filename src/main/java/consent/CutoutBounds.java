/*
 * Boxed edges of one display cutout, copied from a Rect in buildConsentRequest.
 */
package consent;

public final class CutoutBounds {
    public Integer left;
    public Integer right;
    public Integer top;
    public Integer bottom;
}
