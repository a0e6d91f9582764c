package model;

import java.io.Serializable;

/**
 * Base of the app's data models.
 */
public class BaseModel implements Serializable {
}
