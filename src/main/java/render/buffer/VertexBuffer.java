/*
 * Fixed-size float array with a write cursor and x and y scale factors that subclasses fill in
 * build; capacity never changes after construction.
 */
package render.buffer;

public abstract class VertexBuffer<T> {

    protected float scaleX = 1;
    protected float scaleY = 1;
    protected int offset = 0;
    protected int limit = 0;
    protected int position = 0;

    public final float[] values;

    public VertexBuffer(int size) {
        this.values = new float[size];
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    public void rewind() {
        position = 0;
    }

    /**
     * Capacity in floats, not the number written.
     */
    public int size() {
        return values.length;
    }

}
