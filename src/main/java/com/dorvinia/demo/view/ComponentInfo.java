package com.dorvinia.demo.view;

/**
 * Where and how a StickerView starts: its position and size in its parent's pixels, its rotation
 * in degrees and the drawable it shows.
 */
public class ComponentInfo {
    /**
     * The fields are package-private, so StickerView reads them directly. From outside the
     * package, the setters are the only way to set them.
     */
    float posX, posY;
    int width, height;
    float rotation;
    int resId;
    String componentType;

    public void setPosX(float posX) { this.posX = posX; }
    public void setPosY(float posY) { this.posY = posY; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public void setResId(int resId) { this.resId = resId; }
    public void setComponentType(String componentType) { this.componentType = componentType; }
}
