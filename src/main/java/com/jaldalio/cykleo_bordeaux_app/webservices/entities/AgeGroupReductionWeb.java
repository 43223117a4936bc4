package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Age-group reduction of an event code. Nothing reads its content.
 */
public class AgeGroupReductionWeb implements Serializable {
}
