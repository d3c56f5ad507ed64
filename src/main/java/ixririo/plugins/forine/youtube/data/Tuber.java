/*
 * Row of the youtube table, keyed by player uuid, holding a skin name, channel link, description
 * lines, a broadcast flag and the current stream link and start time; Lombok generates accessors,
 * equality and toString. loadPlayerData reads the plain columns itself and leaves the array column
 * to SQLBoilerplate.
 */
package ixririo.plugins.forine.youtube.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ixririo.commons.sql.SQLBoilerplate;
import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.forine.sql.api.databases.players.entry.AbstractPlayerDataEntry;
import ixririo.plugins.forine.youtube.data.serializers.StringArraySerializer;

@Data
@EqualsAndHashCode(callSuper = true)
@DataTable(name = "youtube")
public class Tuber extends AbstractPlayerDataEntry {

	@DataField(sqlType = "VARCHAR(40)")
	private String skin;

	@DataField(sqlType = "VARCHAR(60)")
	private String link;

	@DataField(sqlType = "TEXT", serializer = StringArraySerializer.class)
	private String[] desc;

	@DataField(sqlType = "BOOLEAN")
	private boolean receiveBrodacast;

	@DataField(sqlType = "VARCHAR(100)")
	private String streamLink;

	/**
	 * Stream start in epoch milliseconds; 0 means no stream.
	 */
	@DataField(sqlType = "LONG")
	private long streamStart;

	public Tuber() {
	}

	public Tuber(UUID id, String name) {
		this.uuid = id;
		this.name = name;
		this.usable = true;
	}

	// A stream counts as live for two hours after its start
	public boolean isStreaming() {
		// 2 * 60 * 60 * 1000 = 7,200,000 ms; a start of 0 is never live.
		return this.streamStart != 0 && this.streamStart + 2 * 60 * 60 * 1000 > System.currentTimeMillis();
	}

	@Override
	protected void loadPlayerData(ResultSet rs) throws SQLException {
		this.skin = rs.getString("skin");
		this.link = rs.getString("link");
		this.receiveBrodacast = rs.getBoolean("receiveBrodacast");
		this.streamLink = rs.getString("streamLink");
		this.streamStart = rs.getLong("streamStart");

		// desc is filled here, since its TEXT column needs StringArraySerializer to become an
		// array.
		SQLBoilerplate.deserializeComplexFields(this, rs);
	}

	@Override
	protected void createPlayerData(UUID playerUUID) {

	}

}
