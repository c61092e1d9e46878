package switchbutton;

/**
 * One thumb circle of a MagicButton, with the two points (start above, end below) where the
 * connector to the other thumb meets it. Coordinates are centred on the view.
 */
public class ThumbPoint {

    public float x, y, radius;
    public float startX, startY, endX, endY;
    public int offset;

    public void setCircle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * Puts the meeting points on the circle, offset pixels from its centre towards the connection
     * point (cx, cy).
     */
    public void updateConnection(float cx, float cy) {
        float dx = Math.min(offset, radius) * Math.signum(cx - x);
        float dy = (float) Math.sqrt(radius * radius - dx * dx);
        startX = endX = x + dx;
        startY = y - dy;
        endY = y + dy;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isVisible() {
        return radius > 0;
    }
}
