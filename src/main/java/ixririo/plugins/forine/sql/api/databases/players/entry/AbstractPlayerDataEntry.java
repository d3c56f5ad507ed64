package ixririo.plugins.forine.sql.api.databases.players.entry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lombok.Data;

import ixririo.commons.sql.annotations.DataField;

/**
 * A player's row: the uuid key, the name and the usable flag, then the columns of the subclass.
 */
@Data
public abstract class AbstractPlayerDataEntry {

	@DataField(sqlType = "VARCHAR(36)")
	protected UUID uuid;

	@DataField(sqlType = "VARCHAR(16)")
	protected String name;

	@DataField(sqlType = "BOOLEAN")
	protected boolean usable;

	/** Fills the entry from the current row: the common columns, then the subclass's. */
	public void load(ResultSet rs) throws SQLException {
		this.uuid = UUID.fromString(rs.getString("uuid"));
		this.name = rs.getString("name");
		this.usable = rs.getBoolean("usable");

		loadPlayerData(rs);
	}

	protected abstract void loadPlayerData(ResultSet rs) throws SQLException;

	protected abstract void createPlayerData(UUID playerUUID);

}
