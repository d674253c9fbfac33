package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One reported event waiting to be sent: its name and the id of what it concerns.
 */
@DatabaseTable(tableName = "tb_statistics")
public class StatisticsEntity {
/**
 * Filled in by the database when the row is added; an object made with the public constructor
 * keeps 0.
 */
@DatabaseField(generatedId = true, columnName = "id") private int id;
@DatabaseField(columnName = "event") private String event;
/**
 * The id is stored as text, whatever kind of thing it names.
 */
@DatabaseField(columnName = "eventId") private String eventId;

/**
 * ORMLite builds rows through this constructor.
 */
StatisticsEntity() {
}

public StatisticsEntity(String event, String eventId) {
    this.event = event;
    this.eventId = eventId;
}

public String getEvent() {
    return event;
}

public String getEventId() {
    return eventId;
}
}
