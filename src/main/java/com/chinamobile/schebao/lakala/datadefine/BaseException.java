/*
 * Checked exception carrying two integer codes beside the message and optional cause; the codes
 * are set only by the constructors and read through getters.
 */
package com.chinamobile.schebao.lakala.datadefine;

public class BaseException extends Exception
{

    private static final long serialVersionUID = -1108924730588366539L;

    /**
     * Both constructors assign this and statusCode, so the 0 initial values are always replaced.
     */
    private int exceptionCode = 0;

    private int statusCode = 0;

    public BaseException(String errorMsg, int exceptionCode, int statusCode,
            Throwable throwable)
    {
        super(errorMsg, throwable);
        this.exceptionCode = exceptionCode;
        this.statusCode = statusCode;
    }

    public BaseException(String errorMsg, int exceptionCode, int statusCode)
    {
        super(errorMsg);
        this.exceptionCode = exceptionCode;
        this.statusCode = statusCode;
    }

    public int getExceptionCode()
    {
        return exceptionCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
