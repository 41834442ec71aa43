// Stands in for Goose's Image (me.angrybyte.goose.images.Image): the address of an article's top image.
package me.angrybyte.goose.images;

public class Image {
    private final String imageSrc;

    public Image(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getImageSrc() {
        return imageSrc;
    }
}
