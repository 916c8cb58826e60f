package ir.talriza.core.model.mapper;

/**
 * Maps a target's market part: the market app and the ad's page in it, the same shape as an app.
 */
public class MarketModelMapper extends AppModelMapper {
}
