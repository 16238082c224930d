/*
 * Holds the display name of one font-list row for MyAdapter; the name stays null until it is set.
 */
package com.garrenor.movie.fx.photo.editor;

/**
 * One row of the font list: the name it shows.
 */
public class Model
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
