package cn.jalvodor.model;

/**
 * An image listed in an ImageFolder.
 */
public class ImageInFolder {
}
