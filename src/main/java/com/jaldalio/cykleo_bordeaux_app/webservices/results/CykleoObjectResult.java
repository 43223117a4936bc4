package com.jaldalio.cykleo_bordeaux_app.webservices.results;

import java.io.Serializable;

/**
 * Common base of the list answers. Each subclass declares its own content list, so no field named
 * content may be declared here (Gson refuses two fields with the same JSON name).
 */
public class CykleoObjectResult implements Serializable {
}
