package com.alee.blaze.cm.projects;

/**
 * Registered through BlazeProject.addProjectChangeListener and called after a project is opened or
 * created.
 */
public interface ProjectChangeListener
{
    /**
     * This method is called
     * from BlazeProject if
     * project properties do change.
     */
    public void projectChanged(BlazeProject blazeProject);
}
