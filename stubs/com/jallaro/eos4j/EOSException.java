package com.jallaro.eos4j;

/**
 * Stand-in for the outside eos4j library's exception, thrown by the native copy calls.
 */
public class EOSException extends Exception {
}
