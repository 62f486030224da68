/*
 * Holds optional layout sizes for a photo: four margins, four paddings, a width and a height.
 * Every field starts at the DEFAULT sentinel, which means "not set". Setters store a value and
 * return the same instance, so calls can chain, e.g. new Dimensions().margins(10).width(200).
 * Getters that take a defaultValue return it in place of an unset field, so the caller picks the
 * fallback when it reads. reset puts every field back to unset so one instance can be reused.
 */
package com.seltadex.photofun.utils;

/**
 *  Content class of sizes for photos
 */
public class Dimensions {

    //========================= CONSTANTS ====================================

    private int DEFAULT = -351135135; //Unusual number.



    //=========================== VARIABLES ==================================

    private int leftMargin = DEFAULT;
    /**
     * All margins begin unset; a margin counts as set only once a setter stores a value other than
     * DEFAULT.
     */
    private int topMargin = DEFAULT;
    private int rightMargin = DEFAULT;
    private int bottomMargin = DEFAULT;

    /**
     * Unlike the other fields, width and height can also be read raw and tested with
     * isWidthAvailable and isHeightAvailable.
     */
    private int width = DEFAULT;
    private int height = DEFAULT;

    private int leftPadding = DEFAULT;
    private int topPadding = DEFAULT;
    private int rightPadding = DEFAULT;
    private int bottomPadding = DEFAULT;



    //Methods
    //========================== SETTERS ============================

    public Dimensions leftMargin(int margin) {
        // Stores the value with no range check, so negative values are kept; storing a value equal
        // to DEFAULT makes the margin read as unset again.
        leftMargin = margin;
        return this;
    }

    public Dimensions rightMargin(int margin) {
        rightMargin = margin;
        return this;
    }

    public Dimensions topMargin(int margin) {
        topMargin = margin;
        return this;
    }

    public Dimensions bottomMargin(int margin) {
        bottomMargin = margin;
        return this;
    }

    /**
     * Sets only left and right; top and bottom keep whatever they held before.
     */
    public Dimensions horizontalMargins(int margin) {
        leftMargin = margin;
        rightMargin = margin;
        return this;
    }

    public Dimensions verticalMargins(int margin) {
        topMargin = margin;
        bottomMargin = margin;
        return this;
    }

    /**
     * Overwrites all four margins at once; later calls win, e.g. margins(4) then topMargin(12)
     * leaves top at 12 and the other three at 4.
     */
    public Dimensions margins(int margin) {
        leftMargin = margin;
        topMargin = margin;
        rightMargin = margin;
        bottomMargin = margin;
        return this;
    }

    public Dimensions leftPadding(int padding) {
        leftPadding = padding;
        return this;
    }

    public Dimensions rightPadding(int padding) {
        rightPadding = padding;
        return this;
    }

    public Dimensions topPadding(int padding) {
        topPadding = padding;
        return this;
    }

    public Dimensions bottomPadding(int padding) {
        bottomPadding = padding;
        return this;
    }

    public Dimensions horizontalPaddings(int padding) {
        leftPadding = padding;
        rightPadding = padding;
        return this;
    }

    public Dimensions verticalPaddings(int padding) {
        topPadding = padding;
        bottomPadding = padding;
        return this;
    }

    public Dimensions paddings(int padding) {
        leftPadding = padding;
        topPadding = padding;
        rightPadding = padding;
        bottomPadding = padding;
        return this;
    }

    public Dimensions width(int width) {
        this.width = width;
        return this;
    }

    public Dimensions height(int height) {
        this.height = height;
        return this;
    }

    public Dimensions square(int size){
        width = size;
        height = size;
        return this;
    }


    /**
     * Returns every field to DEFAULT, so every getter with a defaultValue falls back again and
     * both availability checks return false.
     */
    public Dimensions reset(){
        leftMargin = DEFAULT;
        topMargin = DEFAULT;
        rightMargin = DEFAULT;
        bottomMargin = DEFAULT;


        width = DEFAULT;
        height = DEFAULT;

        leftPadding = DEFAULT;
        topPadding = DEFAULT;
        rightPadding = DEFAULT;
        bottomPadding = DEFAULT;
        return this;
    }



    //======================= EXTERNAL METHODS =============================


    public int getLeftMargin(int defaultValue){
        // Returns the stored margin unless it is still DEFAULT, e.g. getLeftMargin(8) gives 8 on a
        // fresh instance but 0 after leftMargin(0), since zero counts as set.
        return (leftMargin != DEFAULT)? leftMargin : defaultValue;
    }

    public int getRightMargin(int defaultValue){
        return (rightMargin != DEFAULT)? rightMargin : defaultValue;
    }

    public int getTopMargin(int defaultValue){
        return (topMargin != DEFAULT)? topMargin : defaultValue;
    }

    public int getBottomMargin(int defaultValue){
        return (bottomMargin != DEFAULT)? bottomMargin : defaultValue;
    }

    public int getLeftPadding(int defaultValue){
        return (leftPadding != DEFAULT)? leftPadding : defaultValue;
    }

    public int getRightPadding(int defaultValue){
        return (rightPadding != DEFAULT)? rightPadding : defaultValue;
    }

    public int getTopPadding(int defaultValue){
        return (topPadding != DEFAULT)? topPadding : defaultValue;
    }

    public int getBottomPadding(int defaultValue){
        return (bottomPadding != DEFAULT)? bottomPadding : defaultValue;
    }

    public int getWidth(int defaultValue){
        return (width != DEFAULT)? width : defaultValue;
    }

    /**
     * Returns the field as stored, which is the DEFAULT sentinel when no width was set; callers
     * check isWidthAvailable first.
     */
    public int getWidth(){
        return width;
    }


    public int getHeight(int defaultValue){
        return (height != DEFAULT)? height : defaultValue;
    }

    public int getHeight(){
        return height;
    }



    public boolean isWidthAvailable(){
        return width != DEFAULT;
    }

    public boolean isHeightAvailable(){
        return height != DEFAULT;
    }


    @Override
    public String toString() {
        // Lists the raw field values, one per line, so unset fields show the sentinel number
        // rather than being left out.
        return "Dimensions{" +
                ", \nleftMargin=" + leftMargin +
                ", \ntopMargin=" + topMargin +
                ", \nrightMargin=" + rightMargin +
                ", \nbottomMargin=" + bottomMargin +
                ", \nwidth=" + width +
                ", \nheight=" + height +
                ", \nleftPadding=" + leftPadding +
                ", \ntopPadding=" + topPadding +
                ", \nrightPadding=" + rightPadding +
                ", \nbottomPadding=" + bottomPadding +
                '}';
    }
}
