package lightapp;

/**
 * A screen that hosts a light app; it asks for permissions through PermissionModel.
 */
public interface LightAppHost {
}
