/*
 * Registers the /hq command tree with three branches and backs each with a handler that reads or
 * clears the shared HQSavedData for the server. status reports the calling player's state. reset
 * wipes one player's record, and resetall wipes every record. Both reset handlers then undo the
 * in-game effects for players who are online: they clear the respawn point, switch spectators back
 * to survival and send a notice. Handlers return 1 on success and 0 when they stop early, which
 * Brigadier passes back as the command result.
 */
package net.galdatec;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galdatec")
public class HQCommand {
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// reset is gated by a requires check of 2 and resetall by a stricter check of 4, so a
		// source can be allowed reset but not resetall. status has no requires check.
		event.getDispatcher().register(
			Commands.m_82127_("hq")
				.then(Commands.m_82127_("status")
					.executes(HQCommand::status))
				.then(Commands.m_82127_("reset")
					.requires(source -> source.m_6761_(2))
					.then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
						.executes(HQCommand::resetPlayer)))
				.then(Commands.m_82127_("resetall")
					.requires(source -> source.m_6761_(4))
					.executes(HQCommand::resetAll))
		);
	}

	/**
	 * Reports exactly one of four states for the caller. They are tested in a fixed order, so the
	 * first matching state wins, even if the stored data would also satisfy a later test.
	 */
	private static int status(CommandContext<CommandSourceStack> ctx) {
		CommandSourceStack source = ctx.getSource();
		// Console and command-block sources have no ServerPlayer behind them, so they get an error
		// and a result of 0.
		if (!(source.m_81373_() instanceof ServerPlayer player)) {
			source.m_81352_(Component.m_237113_("Only players can use this command."));
			return 0;
		}
		// Fails silently with 0; no message is sent in this case.
		if (!(player.m_9236_() instanceof ServerLevel serverLevel))
			return 0;

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());

		// A pending spectator still holds a claimed HQ record, so this test runs before
		// hasActiveHQ. That keeps a fallen HQ from being reported as standing.
		if (data.isPermanentSpectator(player.m_20148_())) {
			source.m_288197_(() -> Component.m_237113_("Your last stand is over. You are a permanent spectator.")
				.m_130940_(ChatFormatting.DARK_RED), false);
		} else if (data.isPendingSpectator(player.m_20148_())) {
			source.m_288197_(() -> Component.m_237113_("Your HQ has fallen! Your next death will be permanent.")
				.m_130940_(ChatFormatting.RED), false);
		} else if (data.hasActiveHQ(player.m_20148_())) {
			HQSavedData.HQLocation loc = data.getHQ(player.m_20148_());
			// The location is read once into loc, and the supplier lambda formats it only when the
			// message is actually built.
			source.m_288197_(() -> Component.m_237113_(String.format(
				"Your HQ stands at (%d, %d, %d) in %s.",
				loc.pos().m_123341_(), loc.pos().m_123342_(), loc.pos().m_123343_(), loc.dimension().m_135782_()
			)).m_130940_(ChatFormatting.GOLD), false);
		} else {
			source.m_288197_(() -> Component.m_237113_("You have not claimed an HQ yet. Place a banner to claim one.")
				.m_130940_(ChatFormatting.YELLOW), false);
		}
		return 1;
	}

	private static int resetPlayer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		CommandSourceStack source = ctx.getSource();
		// A selector can match several profiles. Only the first one the collection yields is
		// reset, and any others are ignored.
		Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "player");
		if (profiles.isEmpty()) {
			source.m_81352_(Component.m_237113_("No matching player found."));
			return 0;
		}
		GameProfile profile = profiles.iterator().next();
		UUID uuid = profile.getId();
		String name = profile.getName();

		MinecraftServer server = source.m_81377_();
		HQSavedData data = HQSavedData.get(server);
		// Stored data is reset whether or not the player is online. The in-game effects below
		// apply only if they are currently connected.
		data.resetPlayer(uuid);

		// An offline player keeps their current game mode and respawn point until some later event
		// changes them.
		ServerPlayer online = server.m_6846_().m_11259_(uuid);
		if (online != null) {
			// This is the same null-position call the tick check uses to clear a fallen HQ's
			// respawn point. Without it, the player would keep respawning at the old banner.
			online.m_9158_(online.m_9236_().m_46472_(), null, 0f, false, false);
			if (online.f_8941_.m_9290_() == GameType.SPECTATOR) {
				online.m_143403_(GameType.SURVIVAL);
			}
			online.m_5661_(
				Component.m_237113_("Your Last Stand HQ status has been reset by an admin. You can claim a new HQ.")
					.m_130940_(ChatFormatting.YELLOW), false);
		}

		// The name comes from the resolved profile, so the confirmation works for offline players
		// too.
		source.m_288197_(() -> Component.m_237113_("Reset Last Stand HQ status for " + name + ".")
			.m_130940_(ChatFormatting.GREEN), true);
		return 1;
	}

	private static int resetAll(CommandContext<CommandSourceStack> ctx) {
		CommandSourceStack source = ctx.getSource();
		MinecraftServer server = source.m_81377_();

		HQSavedData data = HQSavedData.get(server);
		// All stored records are cleared before the loop. Only the players returned by m_11314_
		// get their respawn and game mode restored here.
		data.resetAll();

		for (ServerPlayer online : server.m_6846_().m_11314_()) {
			online.m_9158_(online.m_9236_().m_46472_(), null, 0f, false, false);
			if (online.f_8941_.m_9290_() == GameType.SPECTATOR) {
				online.m_143403_(GameType.SURVIVAL);
			}
			online.m_5661_(
				Component.m_237113_("Last Stand HQ has been reset for the whole server. You can claim a new HQ.")
					.m_130940_(ChatFormatting.YELLOW), false);
		}

		source.m_288197_(() -> Component.m_237113_("Reset Last Stand HQ status for every player on the server.")
			.m_130940_(ChatFormatting.GREEN), true);
		return 1;
	}
}
