package com.teltavik.beans;

/** The login answer, as MultimodeConfig holds it. */
public class LoginRsp {
}
