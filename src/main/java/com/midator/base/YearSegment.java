/*
 * One entry of the year-filter table built by YearSegments. It holds the first and last year,
 * their ids from YearSegments.getYearID, the label that print shows, and a range string.
 */
package com.midator.base;

public class YearSegment
{
    public String yearsegment;  	

    public short byear; 

    public short eyear;   

    public String showyear;

    /**
     * For single-year entries both ids equal the entry's position, counting back from the newest
     * year.
     */
    public short byearid;

    public short eyearid;

    public String getYearsegment()
    {
        return yearsegment;
    }

    public void setYearsegment(String yearsegment)
    {
        this.yearsegment = yearsegment;
    }

    public short getByear()
    {
        return byear;
    }

    public void setByear(short byear)
    {
        this.byear = byear;
    }

    public short getEyear()
    {
        return eyear;
    }

    public void setEyear(short eyear)
    {
        this.eyear = eyear;
    }

    public String getShowyear()
    {
        return showyear;
    }

    public void setShowyear(String showyear)
    {
        this.showyear = showyear;
    }

    public short getByearid()
    {
        return byearid;
    }

    public void setByearid(short byearid)
    {
        this.byearid = byearid;
    }

    public short getEyearid()
    {
        return eyearid;
    }

    public void setEyearid(short eyearid)
    {
        this.eyearid = eyearid;
    }

    
    public void print()
    {
        // Pads ids to 3 characters and years to 4, then appends the label.
        System.out.println(String.format("%3d-%3d|%4d-%4d|%s",byearid,eyearid,byear,eyear,showyear));
    }
}
