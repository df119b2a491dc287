/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.beltatro.adas.bean;

public class RunLogUpResultBean {
}
