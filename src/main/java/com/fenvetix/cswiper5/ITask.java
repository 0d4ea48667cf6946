/*
 * Task contract: start with an IInstruct.CMD and optional bytes, then stop or reset.
 */
package com.fenvetix.cswiper5;

public interface ITask {

    public void Start(IInstruct.CMD cmd);

    public void Start(IInstruct.CMD cmd, byte[] data);

    public void Stop();

    public void Reset();
}
