/*
 * One entry of the category list: a thumbnail drawable id, a boolean flag and a string id, of
 * which only the thumbnail can be read back.
 */
package com.fendavio.oilpainting.doubleexposure.bost;

public class ArrayListForCheckBOSTCatagory {
    private int drawableThumb;
    private boolean type;
    private String ID;

    public int getDrawableThumb() {
        return drawableThumb;
    }

    public void setDrawableThumb(int drawableThumb) {
        this.drawableThumb = drawableThumb;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
