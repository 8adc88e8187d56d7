package com.alee.blaze.cm.projects;

/**
 * Callback receiving the project a member should set itself up for.
 */
public interface ProjectMember
{
    /**
     * Sets up this member for a new
     * or changed project.
     * 
     * @param blazeProject the project
     */
    public void setupNewProject(BlazeProject blazeProject);
}
