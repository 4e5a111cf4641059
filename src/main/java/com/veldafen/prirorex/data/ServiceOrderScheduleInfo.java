/*
 * Holds one step of a progress flow: its serial position, a step text and whether that step
 * failed. An instance is either built empty and filled through setters, or built in one call with
 * the three-argument constructor.
 */
package com.veldafen.prirorex.data;

/**
 * 保全情况流程item数据
 */
public class ServiceOrderScheduleInfo {

    private int serial;
    private String step;
    private boolean isError;

    /**
     * Leaves serial at 0, step null and isError false until setters run.
     */
    public ServiceOrderScheduleInfo() {
    }

    public int getSerial() {
        return serial;
    }

    public String getStep() {
        return step;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public ServiceOrderScheduleInfo(int serial, String step, boolean isError) {
        this.serial = serial;
        this.step = step;
        this.isError = isError;
    }
}
