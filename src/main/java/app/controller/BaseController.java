package app.controller;

/**
 * The content part of a screen, driven by its host activity: built in onCreate, then
 * onCreateContent; onDetach when the host goes away.
 */
public abstract class BaseController {

    public abstract void onCreateContent();

    public abstract void onDetach();
}
