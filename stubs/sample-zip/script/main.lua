print("game script")
