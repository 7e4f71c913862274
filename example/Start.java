// The start: plays the host (the stand-in server in stubs/) around the built mod jar, for one player.
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;

public class Start {
	public static void main(String[] args) throws Exception {
		// args[0] must be the mod's path; with no argument this line throws before any server
		// exists.
		ModLoader.load(Path.of(args[0]));
		MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"));
		CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
		// Posting this lets the mod add its commands to the dispatcher, which has to happen before
		// the hq status call below.
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

		ServerPlayer player = server.m_6846_().login(new GameProfile(UUID.randomUUID(), "Steve"));
		BlockPos pos = new BlockPos(12, 64, -30);
		BlockState banner = new BlockState(new BannerBlock());
		// The banner is set in the level before the place event, so a handler sees it already
		// there.
		player.level.setBlock(pos, banner);
		MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(pos, banner, player));
		// Permission level 0, the lowest, as for an ordinary player.
		commands.execute("hq status", new CommandSourceStack(server, player, 0));

		// Prints, in order, every message the player received.
		for (Component message : player.messages) System.out.println("Steve reads: " + message.getString());
	}
}
