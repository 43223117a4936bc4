package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Calendar reduction of an event code. Nothing reads its content.
 */
public class CalendarReductionGroupWeb implements Serializable {
}
