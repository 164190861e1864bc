package com.teltavik.beans;

/** The answer of the payment registration check, as MultimodeConfig holds it. */
public class CheckPayReg {
}
