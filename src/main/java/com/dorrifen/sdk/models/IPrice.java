package com.dorrifen.sdk.models;

/**
 * Interface to describe the common methods to extract price information
 */

public interface IPrice {


    /**
     * Method to get the price of an object
     *
     * @return integer.
     */
    int getPrice();

}
